/*
 * Lists the equation sections that can be locked, each paired with how it is unlocked (nothing, a
 * video or coins) and its coin price. isBlockContent reads the current lock state of each section
 * from SharedPreferencesFile. The nested TypeBlockEnum maps each unlock type to the drawable shown
 * as the section's lock icon.
 */
package solver.equation.calculator.enums;

import solver.equation.calculator.R;
import solver.equation.calculator.utils.SharedPreferencesFile;

public enum BlockedContentEnum {
    LINEAR_EQUATIONS(TypeBlockEnum.NONE, 0),
    QUADRATIC_EQUATIONS(TypeBlockEnum.VIDEO, 0),
    /**
     * ChoiceFragment charges this price only for the COINS entries; the NONE and VIDEO entries
     * carry 0.
     */
    CUBIC_EQUATIONS(TypeBlockEnum.COINS, 80),
    FOURTH_DEGREE_EQUATIONS(TypeBlockEnum.COINS, 80),
    SYSTEMS_LINEAR_EQUATIONS(TypeBlockEnum.COINS, 80);

    private TypeBlockEnum mTypeBlock;

    private int mCoins;

    BlockedContentEnum(TypeBlockEnum typeBlock, int coins) {
        mTypeBlock = typeBlock;
        mCoins = coins;
    }

    public TypeBlockEnum getTypeBlock() {
        return mTypeBlock;
    }

    public int getCoins() {
        return mCoins;
    }

    /**
     * The lock state is read from saved preferences on every call, so once a section's setLock
     * flag is cleared this method reports false at once, with no state held in the enum.
     */
    public boolean isBlockContent() {
        switch (this) {
            case LINEAR_EQUATIONS:
                return true;
            case QUADRATIC_EQUATIONS:
                return SharedPreferencesFile.isLockQuadraticEquations();
            case CUBIC_EQUATIONS:
                return SharedPreferencesFile.isLockCubicEquations();
            case FOURTH_DEGREE_EQUATIONS:
                return SharedPreferencesFile.isLockFourthDegreeEquations();
            case SYSTEMS_LINEAR_EQUATIONS:
                return SharedPreferencesFile.isLockSystemsLinearEquations();

                default:
                    return false;
        }
    }

    public enum TypeBlockEnum {
        /**
         * NONE carries 0 rather than a drawable id, so it has no icon to show.
         */
        NONE(0), VIDEO(R.drawable.ic_video), COINS(R.drawable.ic_coin);


        private int idIconBlock;

        TypeBlockEnum(int idSourceIcon) {
            idIconBlock = idSourceIcon;
        }

        public int getIdIconBlock() {
            return idIconBlock;
        }
    }
}
