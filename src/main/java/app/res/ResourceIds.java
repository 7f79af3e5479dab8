/*
 * Holds fixed integer identifiers as compile-time constants in nested classes, one per kind, none
 * of which can be instantiated, plus runs of index constants and the attribute arrays they number.
 * Nothing here executes, and callers just read the fields. Because every field is a static final
 * int set from a literal, Java inlines the value into each reading class, so a new value takes
 * effect there only after recompiling. In every identifier class the second byte is the same for
 * all entries and differs from the other classes, for example 08 for views and 11 for integers.
 */
package app.res;

public final class ResourceIds {
    private ResourceIds() {
        // no instances
    }

    /**
     * Attribute identifiers in ascending order. Every value except attrB is also copied as a
     * literal into at least one styleable array below, so changing one here means editing the
     * matching array entries too, since the arrays do not refer to these fields.
     */
    public static final class AttrIds {
        private AttrIds() {
            // no instances
        }

        public static final int attrA = 0x7f03002f;
        public static final int attrB = 0x7f0300f0;
        public static final int attrC = 0x7f030185;
        public static final int attrD = 0x7f030187;
        public static final int attrE = 0x7f030188;
        public static final int attrF = 0x7f030189;
        public static final int attrG = 0x7f03018a;
        public static final int attrH = 0x7f03018b;
        public static final int attrI = 0x7f03018c;
        public static final int attrJ = 0x7f03018e;
        public static final int attrK = 0x7f03018f;
        public static final int attrL = 0x7f030190;
        public static final int attrM = 0x7f0301e1;
        public static final int attrN = 0x7f0301eb;
        public static final int attrO = 0x7f0301ec;
        public static final int attrP = 0x7f0301ed;
        public static final int attrQ = 0x7f03021d;
        public static final int attrR = 0x7f030227;
        public static final int attrS = 0x7f030228;
        public static final int attrT = 0x7f03032a;
        public static final int attrU = 0x7f0303be;
    }

    public static final class LayoutIds {
        private LayoutIds() {
            // no instances
        }

        public static final int layoutA = 0x7f0500cb;
        public static final int layoutB = 0x7f0500cc;
        public static final int layoutC = 0x7f0500d9;
        public static final int layoutD = 0x7f0500db;
    }

    /**
     * Two unbroken runs of consecutive values, stringA to stringG and stringH to stringV,
     * separated by a gap, with no value repeated.
     */
    public static final class StringIds {
        private StringIds() {
            // no instances
        }

        public static final int stringA = 0x7f06005b;
        public static final int stringB = 0x7f06005c;
        public static final int stringC = 0x7f06005d;
        public static final int stringD = 0x7f06005e;
        public static final int stringE = 0x7f06005f;
        public static final int stringF = 0x7f060060;
        public static final int stringG = 0x7f060061;
        public static final int stringH = 0x7f060188;
        public static final int stringI = 0x7f060189;
        public static final int stringJ = 0x7f06018a;
        public static final int stringK = 0x7f06018b;
        public static final int stringL = 0x7f06018c;
        public static final int stringM = 0x7f06018d;
        public static final int stringN = 0x7f06018e;
        public static final int stringO = 0x7f06018f;
        public static final int stringP = 0x7f060190;
        public static final int stringQ = 0x7f060191;
        public static final int stringR = 0x7f060192;
        public static final int stringS = 0x7f060193;
        public static final int stringT = 0x7f060194;
        public static final int stringU = 0x7f060195;
        public static final int stringV = 0x7f060196;
    }

    /**
     * Twelve consecutive values, one step apart, from 0x7f07009f for dimenA to 0x7f0700aa for
     * dimenL.
     */
    public static final class DimenIds {
        private DimenIds() {
            // no instances
        }

        public static final int dimenA = 0x7f07009f;
        public static final int dimenB = 0x7f0700a0;
        public static final int dimenC = 0x7f0700a1;
        public static final int dimenD = 0x7f0700a2;
        public static final int dimenE = 0x7f0700a3;
        public static final int dimenF = 0x7f0700a4;
        public static final int dimenG = 0x7f0700a5;
        public static final int dimenH = 0x7f0700a6;
        public static final int dimenI = 0x7f0700a7;
        public static final int dimenJ = 0x7f0700a8;
        public static final int dimenK = 0x7f0700a9;
        public static final int dimenL = 0x7f0700aa;
    }

    /**
     * The nine viewUpper fields come first and hold the larger values, ascending among themselves,
     * and then viewA to viewZ start again from a lower value and rise, so numeric order restarts
     * at viewA; all thirty-five values are distinct.
     */
    public static final class ViewIds {
        private ViewIds() {
            // no instances
        }

        public static final int viewUpperA = 0x7f080182;
        public static final int viewUpperB = 0x7f080198;
        public static final int viewUpperC = 0x7f080199;
        public static final int viewUpperD = 0x7f08019a;
        public static final int viewUpperE = 0x7f0801a0;
        public static final int viewUpperF = 0x7f0801a1;
        public static final int viewUpperG = 0x7f0801b0;
        public static final int viewUpperH = 0x7f0801b1;
        public static final int viewUpperI = 0x7f0801b5;
        public static final int viewA = 0x7f080038;
        public static final int viewB = 0x7f08003a;
        public static final int viewC = 0x7f08003b;
        public static final int viewD = 0x7f080042;
        public static final int viewE = 0x7f080043;
        public static final int viewF = 0x7f080053;
        public static final int viewG = 0x7f08005d;
        public static final int viewH = 0x7f08005e;
        public static final int viewI = 0x7f080075;
        public static final int viewJ = 0x7f0800a9;
        public static final int viewK = 0x7f0800ba;
        public static final int viewL = 0x7f0800cb;
        public static final int viewM = 0x7f0800cd;
        public static final int viewN = 0x7f0800d3;
        public static final int viewO = 0x7f0800d6;
        public static final int viewP = 0x7f0800dc;
        public static final int viewQ = 0x7f0800df;
        public static final int viewR = 0x7f0800e0;
        public static final int viewS = 0x7f080123;
        public static final int viewT = 0x7f080124;
        public static final int viewU = 0x7f080125;
        public static final int viewV = 0x7f080126;
        public static final int viewW = 0x7f080127;
        public static final int viewX = 0x7f08014a;
        public static final int viewY = 0x7f08014e;
        public static final int viewZ = 0x7f08014f;
    }

    public static final class AnimIds {
        private AnimIds() {
            // no instances
        }

        public static final int animA = 0x7f09001c;
    }

    /**
     * Six identifiers forming three pairs of consecutive values: A with B, C with D, and E with F.
     */
    public static final class MenuIds {
        private MenuIds() {
            // no instances
        }

        public static final int menuA = 0x7f0b0061;
        public static final int menuB = 0x7f0b0062;
        public static final int menuC = 0x7f0b0069;
        public static final int menuD = 0x7f0b006a;
        public static final int menuE = 0x7f0b006e;
        public static final int menuF = 0x7f0b006f;
    }

    public static final class StyleIds {
        private StyleIds() {
            // no instances
        }

        public static final int styleA = 0x7f1000a1;
    }

    /**
     * Eight values in ascending order, and integerH is the largest.
     */
    public static final class IntegerIds {
        private IntegerIds() {
            // no instances
        }

        public static final int integerA = 0x7f110182;
        public static final int integerB = 0x7f110183;
        public static final int integerC = 0x7f110185;
        public static final int integerD = 0x7f110188;
        public static final int integerE = 0x7f11018a;
        public static final int integerF = 0x7f110272;
        public static final int integerG = 0x7f110273;
        public static final int integerH = 0x7f1102f6;
    }

    // indexes of styleable arrays and the array definitions

    public static final class StyleableIds {
        private StyleableIds() {
            // no instances
        }

        /**
         * Index runs each start at 0 and rise by one, and each is as long as one array below,
         * whose positions it numbers. This run, 0 to 9, has ten values, matching styleableArrayZ,
         * the only ten-entry array.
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

        /**
         * Indexes 0 to 11, twelve values, matching styleableArrayK, the only twelve-entry array.
         */
        public static final int styleableIndexL = 0;
        public static final int styleableIndexM = 1;
        public static final int styleableIndexN = 2;
        public static final int styleableIndexO = 3;
        public static final int styleableIndexP = 4;
        public static final int styleableIndexQ = 5;
        public static final int styleableIndexR = 6;
        public static final int styleableIndexS = 7;
        public static final int styleableIndexT = 8;
        public static final int styleableIndexU = 9;
        public static final int styleableIndexV = 10;
        public static final int styleableIndexW = 11;

        /**
         * Indexes 0 and 1. Both styleableArrayG and styleableArrayX have two entries, so this run
         * and the lowerH run below each fit either one by length.
         */
        public static final int styleableIndexY = 0;
        public static final int styleableIndexZ = 1;

        /**
         * Indexes 0 to 4 for the five entries of styleableArrayA, the only five-entry array.
         */
        public static final int styleableIndexLowerB = 0;
        public static final int styleableIndexLowerC = 1;
        public static final int styleableIndexLowerD = 2;
        public static final int styleableIndexLowerE = 3;
        public static final int styleableIndexLowerF = 4;

        /**
         * A second two-value run, 0 and 1, again sized like styleableArrayG and styleableArrayX.
         */
        public static final int styleableIndexLowerH = 0;
        public static final int styleableIndexLowerI = 1;

        /**
         * Indexes 0 to 6. styleableArrayJ and styleableArrayR both have seven entries, and so does
         * the run that follows.
         */
        public static final int styleableIndexLowerK = 0;
        public static final int styleableIndexLowerL = 1;
        public static final int styleableIndexLowerM = 2;
        public static final int styleableIndexLowerN = 3;
        public static final int styleableIndexLowerO = 4;
        public static final int styleableIndexLowerP = 5;
        public static final int styleableIndexLowerQ = 6;

        /**
         * The second seven-value run, 0 to 6, sized like styleableArrayJ or styleableArrayR.
         */
        public static final int styleableIndexLowerS = 0;
        public static final int styleableIndexLowerT = 1;
        public static final int styleableIndexLowerU = 2;
        public static final int styleableIndexLowerV = 3;
        public static final int styleableIndexLowerW = 4;
        public static final int styleableIndexLowerX = 5;
        public static final int styleableIndexLowerY = 6;

        /**
         * Each array keeps its entries in ascending numeric order, 0x01 values before 0x7f values.
         * Inserting an identifier in its sorted slot shifts every later entry up one, so their
         * index constants must grow by one as well. Here position 3 equals attrA, and position 4,
         * 0x7f0301e2, has no field in AttrIds.
         */
        public static final int[] styleableArrayA = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f03002f, 0x7f0301e2,
        };
        /**
         * Holds the values of attrM and attrT, in that order.
         */
        public static final int[] styleableArrayG = {
            0x7f0301e1, 0x7f03032a,
        };
        /**
         * One entry starting with 0x01, followed by the values of attrN through attrS, in order.
         */
        public static final int[] styleableArrayJ = {
            0x010100b3, 0x7f0301eb, 0x7f0301ec, 0x7f0301ed, 0x7f03021d, 0x7f030227, 0x7f030228,
        };
        /**
         * The values of attrD through attrI at positions 0 to 5, then 0x7f03018d, which has no
         * field in AttrIds.
         */
        public static final int[] styleableArrayR = {
            0x7f030187, 0x7f030188, 0x7f030189, 0x7f03018a, 0x7f03018b, 0x7f03018c, 0x7f03018d,
        };
        /**
         * Five entries starting with 0x01, then the values of attrC, attrJ, attrK, attrL and
         * attrU, in that order.
         */
        public static final int[] styleableArrayZ = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
            0x7f030185, 0x7f03018e, 0x7f03018f, 0x7f030190, 0x7f0303be,
        };
        /**
         * All twelve entries start with 0x01, so none of them matches a field in AttrIds.
         */
        public static final int[] styleableArrayK = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
            0x01010510, 0x01010511, 0x01010512, 0x01010513,
        };
        /**
         * Both entries start with 0x01, so neither matches a field in AttrIds.
         */
        public static final int[] styleableArrayX = {
            0x010101a5, 0x01010514,
        };
    }
}
