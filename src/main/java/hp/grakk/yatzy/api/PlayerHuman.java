/*
 * Concrete Player with no added behaviour; Jackson builds this type for Player.
 */
package hp.grakk.yatzy.api;

/**
 * Represents local user
 * 
 */
public class PlayerHuman extends Player {

	public PlayerHuman() {
		super();
	}
	
	public PlayerHuman(String name) {
		super(name);
	}

}
