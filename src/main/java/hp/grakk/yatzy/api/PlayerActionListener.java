package hp.grakk.yatzy.api;

/**
 * Players' Action Listener. Used to notify our program about players' actions.
 *   
 */
public interface PlayerActionListener {
	/**
	 * Called once for each action event the player raises.
	 */
	public void onPlayerActionPerformed(PlayerActionEvent e);
}
