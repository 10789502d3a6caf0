package com.joanzapata.iconify.fontawesome;

public final class R {

    public static final class styleable {
        /**
         * Attribute ids of the TextView styleable; the TextView_* constants are indexes into this array.
         */
        public static final int[] TextView = new int[]{
                0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x01010099, 0x0101009a, 0x0101009b, 0x010100af,
                0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
                0x01010151, 0x01010152, 0x01010153, 0x01010154,
                0x01010155, 0x01010156, 0x01010157, 0x01010158,
                0x01010159, 0x0101015a, 0x0101015b, 0x0101015d,
                0x0101015f, 0x01010160, 0x01010161, 0x01010162,
                0x01010163, 0x01010164, 0x0101016d, 0x0101016e,
                0x0101016f, 0x01010170, 0x01010171, 0x01010217,
                0x01010218, 0x0101038c, 0x01010392, 0x01010393,
                0x010103ac, 0x0101045d, 0x010104b6, 0x010104b7,
                0x7f0405c2
        };
        public static final int TextView_android_lines = 15;

        public static final int TextView_android_maxLines = 14;

        public static final int TextView_tv_fontFamily = 44;

        public static final int TextView_android_minLines = 17;

        public static final int TextView_android_singleLine = 23;

        public static final int TextView_android_includeFontPadding = 24;

        public static final int TextView_android_maxLength = 25;

        public static final int TextView_android_lineSpacingExtra = 35;
        public static final int TextView_android_drawableLeft = 32;

        public static final int TextView_android_maxWidth = 8;

        public static final int TextView_android_width = 20;

        public static final int TextView_android_drawableStart = 38;

        public static final int TextView_android_ems = 19;
        public static final int TextView_android_fontFamily = 40;

        public static final int TextView_android_drawablePadding = 34;

        public static final int TextView_android_scrollHorizontally = 22;

        public static final int TextView_android_maxEms = 18;

        public static final int TextView_android_letterSpacing = 42;

        public static final int TextView_android_elegantTextHeight = 41;

        public static final int TextView_android_maxHeight = 9;

        public static final int TextView_android_drawableEnd = 39;
        public static final int TextView_android_gravity = 7;

        public static final int TextView_android_textColorHint = 5;

        public static final int TextView_android_shadowDx = 27;
        public static final int TextView_android_shadowDy = 28;

        public static final int TextView_android_shadowColor = 26;

        public static final int TextView_android_drawableRight = 33;

        public static final int TextView_android_cursorVisible = 13;

        public static final int TextView_android_textColorHighlight = 4;

        public static final int TextView_android_textScaleX = 12;

        public static final int TextView_android_drawableTop = 30;

        public static final int TextView_android_typeface = 1;

        public static final int TextView_android_height = 16;

        public static final int TextView_android_minEms = 21;

        public static final int TextView_android_shadowRadius = 29;

        public static final int TextView_android_minWidth = 10;

        public static final int TextView_android_textColor = 3;

        public static final int TextView_android_textSize = 0;

        public static final int TextView_android_textColorLink = 6;

        public static final int TextView_android_lineSpacingMultiplier = 36;

        public static final int TextView_android_minHeight = 11;
        public static final int TextView_android_textStyle = 2;
        public static final int TextView_android_textAllCaps = 37;
        public static final int TextView_android_fontFeatureSettings = 43;

        public static final int TextView_android_drawableBottom = 31;

        private styleable() {
        }
    }

    private R() {
    }
}
