/*
 * Holds fixed integer identifiers as compile-time constants, grouped by kind into nested classes
 * that cannot be instantiated, plus runs of index constants and the attribute arrays those indexes
 * number. No code runs here, and callers only read the fields. Each field is a static final int
 * set from a literal, so Java copies its value into every class that reads it, and a changed value
 * reaches those classes only when they are recompiled. In every nested class except
 * StyleableIdsAlt, all identifiers share their second byte, and that byte differs between classes,
 * such as 03 for attributes and 0b for menus.
 */
package app.bradevia;

public final class ResourceIdsAlt {
    private ResourceIdsAlt() {
        // no instances
    }

    /**
     * Attribute identifiers in ascending order. The styleable arrays below repeat several of these
     * values as plain literals instead of naming these fields, so a value changed here is not
     * picked up there and has to be edited in both places.
     */
    public static final class AttrIdsAlt {
        private AttrIdsAlt() {
            // no instances
        }

        public static final int attrAltA = 0x7f03002f;
        public static final int attrAltB = 0x7f030185;
        public static final int attrAltC = 0x7f030187;
        public static final int attrAltD = 0x7f030188;
        public static final int attrAltE = 0x7f030189;
        public static final int attrAltF = 0x7f03018a;
        public static final int attrAltG = 0x7f03018b;
        public static final int attrAltH = 0x7f03018c;
        public static final int attrAltI = 0x7f03018e;
        public static final int attrAltJ = 0x7f03018f;
        public static final int attrAltK = 0x7f030190;
        public static final int attrAltL = 0x7f0303be;
    }

    public static final class LayoutIdsAlt {
        private LayoutIdsAlt() {
            // no instances
        }

        public static final int layoutAltA = 0x7f0500cb;
        public static final int layoutAltB = 0x7f0500cc;
        public static final int layoutAltC = 0x7f0500d9;
        public static final int layoutAltD = 0x7f0500db;
    }

    /**
     * Two unbroken runs of consecutive values with a gap between them, stringAltA to stringAltG
     * and stringAltH to stringAltV, and no value appears twice in the class.
     */
    public static final class StringIdsAlt {
        private StringIdsAlt() {
            // no instances
        }

        public static final int stringAltA = 0x7f06005b;
        public static final int stringAltB = 0x7f06005c;
        public static final int stringAltC = 0x7f06005d;
        public static final int stringAltD = 0x7f06005e;
        public static final int stringAltE = 0x7f06005f;
        public static final int stringAltF = 0x7f060060;
        public static final int stringAltG = 0x7f060061;
        public static final int stringAltH = 0x7f060188;
        public static final int stringAltI = 0x7f060189;
        public static final int stringAltJ = 0x7f06018a;
        public static final int stringAltK = 0x7f06018b;
        public static final int stringAltL = 0x7f06018c;
        public static final int stringAltM = 0x7f06018d;
        public static final int stringAltN = 0x7f06018e;
        public static final int stringAltO = 0x7f06018f;
        public static final int stringAltP = 0x7f060190;
        public static final int stringAltQ = 0x7f060191;
        public static final int stringAltR = 0x7f060192;
        public static final int stringAltS = 0x7f060193;
        public static final int stringAltT = 0x7f060194;
        public static final int stringAltU = 0x7f060195;
        public static final int stringAltV = 0x7f060196;
    }

    /**
     * Twelve consecutive values, each one above the last, from 0x7f07009f for dimenAltA to
     * 0x7f0700aa for dimenAltL.
     */
    public static final class DimenIdsAlt {
        private DimenIdsAlt() {
            // no instances
        }

        public static final int dimenAltA = 0x7f07009f;
        public static final int dimenAltB = 0x7f0700a0;
        public static final int dimenAltC = 0x7f0700a1;
        public static final int dimenAltD = 0x7f0700a2;
        public static final int dimenAltE = 0x7f0700a3;
        public static final int dimenAltF = 0x7f0700a4;
        public static final int dimenAltG = 0x7f0700a5;
        public static final int dimenAltH = 0x7f0700a6;
        public static final int dimenAltI = 0x7f0700a7;
        public static final int dimenAltJ = 0x7f0700a8;
        public static final int dimenAltK = 0x7f0700a9;
        public static final int dimenAltL = 0x7f0700aa;
    }

    /**
     * Source order is not numeric order here: viewAltUpperA and viewAltUpperB are declared first
     * but hold the two largest values, while viewAltA to viewAltZ rise steadily after them, and
     * all twenty-eight values are distinct.
     */
    public static final class ViewIdsAlt {
        private ViewIdsAlt() {
            // no instances
        }

        public static final int viewAltUpperA = 0x7f0801b0;
        public static final int viewAltUpperB = 0x7f0801b1;
        public static final int viewAltA = 0x7f080038;
        public static final int viewAltB = 0x7f08003a;
        public static final int viewAltC = 0x7f08003b;
        public static final int viewAltD = 0x7f080042;
        public static final int viewAltE = 0x7f080043;
        public static final int viewAltF = 0x7f080053;
        public static final int viewAltG = 0x7f08005d;
        public static final int viewAltH = 0x7f080075;
        public static final int viewAltI = 0x7f0800ba;
        public static final int viewAltJ = 0x7f0800cb;
        public static final int viewAltK = 0x7f0800cd;
        public static final int viewAltL = 0x7f0800d3;
        public static final int viewAltM = 0x7f0800d6;
        public static final int viewAltN = 0x7f0800df;
        public static final int viewAltO = 0x7f0800e0;
        public static final int viewAltP = 0x7f080124;
        public static final int viewAltQ = 0x7f080125;
        public static final int viewAltR = 0x7f080126;
        public static final int viewAltS = 0x7f080127;
        public static final int viewAltT = 0x7f08014e;
        public static final int viewAltU = 0x7f08014f;
        public static final int viewAltV = 0x7f080198;
        public static final int viewAltW = 0x7f080199;
        public static final int viewAltX = 0x7f08019a;
        public static final int viewAltY = 0x7f0801a0;
        public static final int viewAltZ = 0x7f0801a1;
    }

    public static final class AnimIdsAlt {
        private AnimIdsAlt() {
            // no instances
        }

        public static final int animAltA = 0x7f09001c;
    }

    /**
     * Six identifiers forming three pairs of consecutive values: A with B, C with D, and E with F.
     */
    public static final class MenuIdsAlt {
        private MenuIdsAlt() {
            // no instances
        }

        public static final int menuAltA = 0x7f0b0061;
        public static final int menuAltB = 0x7f0b0062;
        public static final int menuAltC = 0x7f0b0069;
        public static final int menuAltD = 0x7f0b006a;
        public static final int menuAltE = 0x7f0b006e;
        public static final int menuAltF = 0x7f0b006f;
    }

    public static final class StyleIdsAlt {
        private StyleIdsAlt() {
            // no instances
        }

        public static final int styleAltA = 0x7f1000a1;
    }

    /**
     * Ascending values in two groups: integerAltA to integerAltE lie close together, then
     * integerAltF and integerAltG form a consecutive pair much higher up.
     */
    public static final class IntegerIdsAlt {
        private IntegerIdsAlt() {
            // no instances
        }

        public static final int integerAltA = 0x7f110182;
        public static final int integerAltB = 0x7f110183;
        public static final int integerAltC = 0x7f110185;
        public static final int integerAltD = 0x7f110188;
        public static final int integerAltE = 0x7f11018a;
        public static final int integerAltF = 0x7f110272;
        public static final int integerAltG = 0x7f110273;
    }

    // indexes of styleable arrays and the array definitions

    public static final class StyleableIdsAlt {
        private StyleableIdsAlt() {
            // no instances
        }

        /**
         * Each run of index constants starts at 0 and rises by one, and each run is as long as one
         * array below, whose positions it numbers. This run, 0 to 11, has twelve values, matching
         * styleableAltArrayZ, the only twelve-entry array.
         */
        public static final int styleableIndexA = 0;
        public static final int styleableIndexB = 1;
        public static final int styleableIndexC = 2;
        public static final int styleableIndexD = 3;
        public static final int styleableIndexE = 4;
        public static final int styleableIndexF = 5;
        public static final int styleableIndexG = 6;
        public static final int styleableIndexH = 7;
        public static final int styleableIndexI = 8;
        public static final int styleableIndexJ = 9;
        public static final int styleableIndexK = 10;
        public static final int styleableIndexL = 11;

        /**
         * Indexes 0 and 1 for the two entries of styleableAltArrayM, the only two-entry array.
         */
        public static final int styleableIndexN = 0;
        public static final int styleableIndexO = 1;

        /**
         * Indexes 0 to 4 for the five entries of styleableAltArrayA.
         */
        public static final int styleableIndexLowerB = 0;
        public static final int styleableIndexLowerC = 1;
        public static final int styleableIndexLowerD = 2;
        public static final int styleableIndexLowerE = 3;
        public static final int styleableIndexLowerF = 4;

        /**
         * Indexes 0 to 6 for the seven entries of styleableAltArrayG.
         */
        public static final int styleableIndexLowerH = 0;
        public static final int styleableIndexLowerI = 1;
        public static final int styleableIndexLowerJ = 2;
        public static final int styleableIndexLowerK = 3;
        public static final int styleableIndexLowerL = 4;
        public static final int styleableIndexLowerM = 5;
        public static final int styleableIndexLowerN = 6;

        /**
         * Indexes 0 to 9 for the ten entries of styleableAltArrayO.
         */
        public static final int styleableIndexLowerP = 0;
        public static final int styleableIndexLowerQ = 1;
        public static final int styleableIndexLowerR = 2;
        public static final int styleableIndexLowerS = 3;
        public static final int styleableIndexLowerT = 4;
        public static final int styleableIndexLowerU = 5;
        public static final int styleableIndexLowerV = 6;
        public static final int styleableIndexLowerW = 7;
        public static final int styleableIndexLowerX = 8;
        public static final int styleableIndexLowerY = 9;

        /**
         * Every array keeps its entries in ascending numeric order, with values starting 0x01
         * ahead of those starting 0x7f. An added identifier goes in its sorted slot, which moves
         * each later entry up one position, so the index constants for those entries must each
         * grow by one: adding a value between the two entries here would make styleableIndexO 2.
         */
        public static final int[] styleableAltArrayM = {
            0x010101a5, 0x01010514,
        };
        /**
         * Position 3 equals attrAltA, but position 4, 0x7f0301e2, has no matching field in
         * AttrIdsAlt.
         */
        public static final int[] styleableAltArrayA = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f03002f, 0x7f0301e2,
        };
        /**
         * The six values at positions 0 to 5 equal attrAltC through attrAltH, and the seventh,
         * 0x7f03018d, has no field in AttrIdsAlt.
         */
        public static final int[] styleableAltArrayG = {
            0x7f030187, 0x7f030188, 0x7f030189, 0x7f03018a, 0x7f03018b, 0x7f03018c, 0x7f03018d,
        };
        /**
         * The first five entries start with 0x01, and the last five equal attrAltB, attrAltI,
         * attrAltJ, attrAltK and attrAltL, in that order.
         */
        public static final int[] styleableAltArrayO = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
            0x7f030185, 0x7f03018e, 0x7f03018f, 0x7f030190, 0x7f0303be,
        };
        /**
         * All twelve entries start with 0x01, so none of them matches a field in AttrIdsAlt.
         */
        public static final int[] styleableAltArrayZ = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
            0x01010510, 0x01010511, 0x01010512, 0x01010513,
        };
    }
}
