/*
 * Java wrapper for a native style object. A Style keeps only a long handle, cppPtr_, which comes
 * from the native init1 or from a constructor argument, and every Style method except the two
 * handle accessors is native. The nested classes Paint, Gradient, Stop, Linear, Radial and Shadow
 * are value carriers with public fields, and each one is filled by its own private native init1
 * during construction. The nested classes of int constants supply the codes that the int-typed
 * setters take and the effective getters return. Any object field that Java allocates is created
 * before init1 runs, so it is already non-null when the native call sees it.
 */
package cpp.calnovel.lekh;

import cpp.color_t;
import cpp.gentypes.ListFloat;
import cpp.gentypes.ListStop;

public class Style {
	/**
	 * Opaque native handle stored as a plain long. getCppPtr and setCppPtr copy it out and replace
	 * it, so two wrappers can hold the same value. The class has no finalizer, so nothing on the
	 * Java side ends the native object's life.
	 */
	private long cppPtr_;
	
	/**
	 * Cap style codes. They go to setCapStyle and come back from effectiveCapStyle as a bare int,
	 * and the Java side never checks that a value is one of these.
	 */
	static public class CapStyle
	{
		final static public int                          CapStyleDefault = 0;
		final static public int                          CapStyleButtCap = 1;
		final static public int                          CapStyleRoundCap = 2;
		final static public int                          CapStyleSquareCap = 3;
	};

	/**
	 * Join style codes for setJoinStyle and effectiveJoinStyle, handled as an unchecked int in the
	 * same way as the cap codes.
	 */
	static public class JoinStyle
	{
		final static public int                      JoinStyleDefault = 0;
		final static public int                      JoinStyleMiterJoin = 1;
		final static public int                      JoinStyleRoundJoin = 2;
		final static public int                      JoinStyleBevelJoin = 3;
	};

	/**
	 * Font weight codes for setFontWeight and effectiveFontWeight. Default (0) is a separate code
	 * from Normal (1).
	 */
	static public class FontWeight
	{
		final static public int    FontWeightDefault = 0;
		final static public int    FontWeightNormal = 1;
		final static public int    FontWeightBold = 2;
	};

	/**
	 * Font style codes for setFontStyle and effectiveFontStyle, with the same split between
	 * Default and Normal.
	 */
	static public class FontStyle
	{
		final static public int FontStyleDefault = 0;
		final static public int FontStyleNormal = 1;
		final static public int FontStyleItalic = 2;
		final static public int FontStyleOblique = 3;
	};

	/**
	 * The three decoration flags are distinct bits, so they can be OR-ed together. For example,
	 * UnderLine plus StrikeThrough gives 0x02 | 0x08 = 0x0A. Normal (1) takes bit 0x01, so it
	 * collides with none of the flags.
	 */
	static public class TextDecoration
	{
		final static public int    TextDecorationDefault = 0;
		final static public int    TextDecorationNormal = 1;
		final static public int    TextDecorationUnderLine  = 0x02;
		final static public int    TextDecorationOverLine  = 0x04;
		final static public int    TextDecorationStrikeThrough = 0x08;
	};

	/**
	 * Vertical alignment codes for setTextAlignVertical and effectiveTextAlignVertical. Their
	 * numbering differs from the horizontal set below: 1 is Center in both, but 2 and 3 mean
	 * Top/Bottom here and Left/Right there.
	 */
	static public class TextAlignVertical
	{
		final static public int TextAlignVerticalDefault = 0;
		final static public int    TextAlignVerticalCenter   = 1;
		final static public int    TextAlignVerticalTop      = 2;
		final static public int    TextAlignVerticalBottom   = 3;
	};

	static public class TextAlignHorizontal   
	{
		final static public int TextAlignHorizontalDefault = 0;
		final static public int    TextAlignHorizontalCenter = 1;
		final static public int    TextAlignHorizontalLeft = 2;
		final static public int    TextAlignHorizontalRight = 3;
	};
    /**
     * Value carrier for a fill or stroke paint. It has no handle of its own; its public fields are
     * read and written directly, and it is passed whole to setFillPaint, setStrokePaint,
     * setTextFill and setTextStroke.
     */
    static public class Paint
    {
        static public class FillRule
        {
            final static public int FillRuleDefault = 0;
            final static public int FillRuleNonZero = 1;
            final static public int FillRuleEvenOdd = 2;
        };

        static public class Type
        {
            final static public int PaintTypeDefault = 0;
            final static public int PaintTypeNoPaint = 1;
            final static public int PaintTypeSolid   = 2;
            final static public int PaintTypeLinerGradient   = 3;
            final static public int PaintTypeRadialGradient   = 4;
            final static public int PaintTypePattern = 5;
        };

        /**
         * fillRule holds a Paint.FillRule code and type holds a Paint.Type code. Both are plain
         * ints, and neither is checked against its constant set on the Java side.
         */
        public int                     fillRule;        
        public int                     type;
        public color_t             solidColor;
        public Gradient.Linear       linearGradient;
        public Gradient.Radial       radialGradient;
        
        /**
         * solidColor and both gradients are all created here before init1 runs, so none of them is
         * null when the native initializer is called.
         */
        public Paint()
        {
            solidColor = new color_t();
            linearGradient = new Gradient.Linear();
            radialGradient = new Gradient.Radial();
            init1();
        }
        
        private native void init1();
        /**
         * This overloads equals rather than overriding it, so callers that hold the object as an
         * Object, including hash-based collections, still get identity equality.
         */
        public native boolean equals(Paint other);
    };
    
    /**
     * Namespace for gradient codes and gradient payloads. A Gradient instance itself has no
     * fields, yet its constructor still calls a native init1.
     */
    static public class Gradient
    {
        static public class Type
        {
            final static public int TypeLinear = 0;
            final static public int TypeRadial = 1;
        };
        
        static public class Spread
        {
            final static public int Default = 0;
            final static public int SpreadPad   = 1;
            final static public int SpreadRepeat= 2;
            final static public int SpreadReflect= 3;
        };                

        /**
         * One colour stop. color is allocated before init1, while offset keeps the float default
         * of 0 until native code sets it.
         */
        static public class Stop    
        {
            public float         offset;
            public color_t   color;
            public Stop()
            {
                super();
                color = new color_t();
                init1();
            }
            private native void init1();
        };
        
        static public class Linear
        {
            public float               x1;
            public float               y1;
            public float               x2;
            public float               y2;
            /**
             * stops is not created in Java, so it stays null unless the native init1 assigns it.
             * spread holds a Gradient.Spread code.
             */
            public ListStop            stops;
            public int                 spread;
            
            public Linear()
            {
                super();
                init1();
            }
            private native void init1();

        };
        
        static public class Radial
        {
            public float               cx;
            public float               cy;
            public float               r;
            public float               fx;
            public float               fy;
            public float               fr;
            /**
             * As in Linear, stops is null unless init1 sets it. cx, cy, r, fx, fy and fr all start
             * at 0 from Java.
             */
            public ListStop            stops;
            public int                 spread;
            
            public Radial()
            {
                super();
                init1();
            }
            private native void init1();

        };
        
        public Gradient()
        {
            super();
            init1();
        }
        private native void init1();
        
    };


    /**
     * Shadow offset, radius and colour. The colour is allocated before init1, and the three floats
     * start at 0 from Java.
     */
    static public class Shadow
    {
        public float  dx;
        public float  dy;
        public float  radius;
        public color_t color;
        
        public Shadow()
        {
            color = new color_t();
            init1();
        }
        private native void init1();
    };

    /**
     * Creates a new native object and stores the handle that init1 returns.
     */
    public Style()
    {
        super();
        cppPtr_=init1();
    }    
	private native long init1();
    
    /**
     * Wraps an existing handle without calling init1, so no new native object is made. This
     * wrapper and any other holder of the same value refer to one native object.
     */
    public Style(long cppPtr_)
    {
        super();
        this.cppPtr_ = cppPtr_;
    }
    
	public long getCppPtr() {
		return cppPtr_;
	}
	public void setCppPtr(long cppPtr_) {
		this.cppPtr_ = cppPtr_;
	}
    
	/**
	 * This overrides Object.clone as a native method with a covariant return type and no checked
	 * exception. Object's Cloneable check is therefore never reached even though Style does not
	 * implement Cloneable. clone, copyFrom, deepClone and deepCopyFrom are separate native entry
	 * points.
	 */
	public native Style clone();
	public native void copyFrom(Style source);
	public native int dashPatternCount();
	public native Style deepClone();
	public native void deepCopyFrom(Style source);
	public native void deleteCpp();
	public native boolean drawHighlightRect();
 	public native int effectiveCapStyle();
	public native ListFloat effectiveDashArray();
	public native int effectiveDashPatternPhase();
	public native boolean effectiveDisabled();
	public native Paint effectiveFillPaint();
	public native String effectiveFontFamily();
	public native String effectiveFontModifier();
	public native float effectiveFontMultiplier();
	public native float effectiveFontSize();
	public native int effectiveFontStyle();
	public native int effectiveFontWeight();
	public native int effectiveJoinStyle();
	public native String effectivePlatformFontFamily();
	public native Style.Shadow effectiveShadow();
	public native Style.Paint effectiveStrokePaint();
	public native float effectiveStrokeWidth();
	public native int effectiveTextAlignHorizontal();
	public native int effectiveTextAlignVertical();
	public native int effectiveTextDecoration();
	public native Style.Paint effectiveTextFill();
	public native float effectiveTextPadding();
	public native Style.Paint effectiveTextStroke();
	/**
	 * Like Paint.equals, this is an overload with a Style parameter, so Object.equals and hashCode
	 * keep identity behaviour.
	 */
	public native boolean equals(Style other);
	public native boolean fill();
	/**
	 * Each style property has a parallel family of native methods: an is...Defined and
	 * is...Overridable query, a remove..., a set... and an effective... getter. A new property
	 * needs an entry in each family.
	 */
	public native boolean isCapStyleDefined();
	public native boolean isCapStyleOverridable();
	public native boolean isDashArrayDefined();
	public native boolean isDashArrayOverridable();
	public native boolean isDashPatternPhaseDefined();
	public native boolean isDashPatternPhaseOverridable();
	public native boolean isDisabledDefined();
	public native boolean isDisabledOverridable();
	public native boolean isFillPaintDefined();
	public native boolean isFillPaintOverridable();
	public native boolean isFontFamilyDefined();
	public native boolean isFontFamilyOverridable();
	public native boolean isFontModifierDefined();
	public native boolean isFontModifierOverridable();
	public native boolean isFontMultiplierDefined();
	public native boolean isFontMultiplierOverridable();
	public native boolean isFontSizeDefined();
	public native boolean isFontSizeOverridable();
	public native boolean isFontStyleDefined();
	public native boolean isFontStyleOverridable();
	public native boolean isFontWeightDefined();
	public native boolean isFontWeightOverridable();
	public native boolean isJoinStyleDefined();
	public native boolean isJoinStyleOverridable();
	public native boolean isPlatformFontFamilyDefined();
	public native boolean isPlatformFontFamilyOverridable();
	public native boolean isSelected();
	public native boolean isShadowDefined();
	public native boolean isShadowOverridable();
	public native boolean isStrokePaintDefined();
	public native boolean isStrokePaintOverridable();
	public native boolean isStrokeWidthDefined();
	public native boolean isStrokeWidthOverridable();
	public native boolean isTextAlignHorizontalDefined();
	public native boolean isTextAlignHorizontalOverridable();
	public native boolean isTextAlignVerticalDefined();
	public native boolean isTextAlignVerticalOverridable();
	public native boolean isTextDecorationDefined();
	public native boolean isTextDecorationOverridable();
	public native boolean isTextFillDefined();
	public native boolean isTextFillOverridable();
	public native boolean isTextPaddingDefined();
	public native boolean isTextPaddingOverridable();
	public native boolean isTextStrokeDefined();
	public native boolean isTextStrokeOverridable();
	/**
	 * The remove methods mirror the is...Defined queries one for one; removeDisbaled is the one
	 * paired with isDisabledDefined.
	 */
	public native void removeCapStyle();
	public native void removeDashArray();
	public native void removeDashPatternPhase();
	public native void removeDisbaled();
	public native void removeFillPaint();
	public native void removeFontFamily();
	public native void removeFontModifier();
	public native void removeFontMultiplier();
	public native void removeFontSize();
	public native void removeFontStyle();
	public native void removeFontWeight();
	public native void removeJoinStyle();
	public native void removePlatformFontFamily();
	public native void removeShadow();
	public native void removeStrokePaint();
	public native void removeStrokeWidth();
	public native void removeTextAlignHorizontal();
	public native void removeTextAlignVertical();
	public native void removeTextDecoration();
	public native void removeTextFill();
	public native void removeTextPadding();
	public native void removeTextStroke();
	public native void reset();
	public native color_t selectionColor();
	public native void setCapStyle(int capStyle);
	public native void setDashArray(ListFloat dashArray);
	public native void setDashPatternPhase(int phase);
	/**
	 * The disabled setter takes an int, while effectiveDisabled returns a boolean.
	 */
	public native void setDisabled(int disabled);
	public native void setDrawHighlightRect(boolean drawHighlightRect);
	public native void setFillColor(color_t color);
	public native void setFillPaint(Style.Paint paint);
	public native void setFontColor(color_t color);
	public native void setFontFamily(String fontFamily);
	public native void setFontModifier(String fontModifier);
	public native void setFontMultiplier(float multiplier);
	public native void setFontSize(float size);
	public native void setFontStyle(int fontStyle);
	public native void setFontWeight(int fontWeight);
	public native void setIsSelected(boolean selected);
	public native void setJoinStyle(int joinStyle);
	public native void setNoFill();
	public native void setPlatformFontFamily(String fontFamily);
	public native void setSelectionColor(color_t color);
	public native void setShadow(Style.Shadow shadow);
	public native void setStrokeColor(color_t color);
	public native void setStrokePaint(Style.Paint paint);
	public native void setStrokeWidth(float width);
	public native void setTextAlignHorizontal(int alignment);
	public native void setTextAlignVertical(int alignment);
	public native void setTextDecoration(int decoration);
	public native void setTextFill(Style.Paint paint);
	public native void setTextPadding(float padding);
	public native void setTextStroke(Style.Paint paint);

}
