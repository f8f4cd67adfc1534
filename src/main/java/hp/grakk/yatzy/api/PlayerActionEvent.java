/*
 * Carries one player action code and an optional integer attribute to a PlayerActionListener.
 */
package hp.grakk.yatzy.api;

/**
 * Event which is triggered on player action (click, done, farkle, disconnect) 
 */
public class PlayerActionEvent {
	
	public static final int ACTION_ROLL = 0;
	public static final int ACTION_SELECT_DICE = 1;
	public static final int ACTION_CHECK_IN = 2;
	public static final int ACTION_FARKLE = 3;
	public static final int ACTION_DISCONECTED = 4;
	public static final int ACTION_AUTO_ROLL = 5;
	public static final int ACTION_SHOW_ACHIEVEMENTS = 9;
	
	/**
	 * Both fields stay -1 when the constructor used does not set them.
	 */
	int action = -1;
	int atribute = -1;
	
	public PlayerActionEvent() {	
	}
	
	public PlayerActionEvent(int action) {
		this.action = action;
	}
	
	public PlayerActionEvent(int action, int atribute) {
		this.action = action;
		this.atribute = atribute;
	}
	
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getAtribute() {
		return atribute;
	}
	public void setAtribute(int atribute) {
		this.atribute = atribute;
	}

}
