package hp.grakk.yatzy.api;

/**
 * The Interface Dice.
 */
public interface Dice {

    /**
     * Roll.
     */
    abstract void roll();

    /**
     * Roll.
     * 
     * @param value
     *            the value
     */
    abstract void roll(int value);

    /**
     * Gets the dice value.
     * 
     * @return the dice value
     */
    abstract int getDiceValue();

    /**
     * Reset.
     */
    abstract void reset();

    /**
     * Sets the available.
     * 
     * @param available
     *            the new available
     */
    abstract void setAvailable(boolean available);

    /**
     * Sets the selected.
     * 
     * @param selected
     *            the new selected
     */
    abstract void setSelected(boolean selected);

    /**
     * Checks if is selected.
     * 
     * @return true, if is selected
     */
    abstract boolean isSelected();

    /**
     * Checks if is available.
     * 
     * @return true, if is available
     */
    abstract boolean isAvailable();

    /**
     * Checks if is active.
     * 
     * @return true, if is active
     */
    abstract boolean isActive();

    /**
     * Sets the active.
     * 
     * @param active
     *            the new active
     */
    abstract void setActive(boolean active);

}
