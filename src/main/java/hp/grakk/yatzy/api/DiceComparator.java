package hp.grakk.yatzy.api;

import java.util.Comparator;

/**
 * The Class DiceComparator.
 */
public class DiceComparator implements Comparator<Dice> {

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Dice lhs, Dice rhs) {
        // Subtraction sorts dice by ascending face value. Face values are small, so the difference
        // cannot overflow.
        return lhs.getDiceValue() - rhs.getDiceValue();
    }

}
