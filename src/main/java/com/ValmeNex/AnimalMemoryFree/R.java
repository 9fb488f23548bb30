package com.ValmeNex.AnimalMemoryFree;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        /** XML attribute that should be used for a view which displays ads. This
            corresponts to the "adSize" XML attribute.
            <p>
            The value of this attribute should match the constants related to
            AdSizes. For example, use &quot;BANNER&quot; for banner ads or
            &quot;SMART_BANNER&quot; to enable smart banners.
            @see AdSize
            @see AdSize#BANNER
            @see AdSize#SMART_BANNER
         */
        public static final int adSize=0x7f010000;
        /** XML attribute that should be used for a view which displays ads. This
            corresponds to the "adUnitId" XML attribute. This is the ID that AdMob gives to each
            ad unit.
         */
        public static final int adUnitId=0x7f010001;
    }
    public static final class color {
        public static final int dark_color=0x7f060000;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int cat=0x7f020001;
        public static final int chicken=0x7f020002;
        public static final int cow=0x7f020003;
        public static final int dog=0x7f020004;
        public static final int duck=0x7f020005;
        public static final int easy=0x7f020006;
        public static final int elephant=0x7f020007;
        public static final int hard=0x7f020008;
        public static final int highscore=0x7f020009;
        public static final int horse=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int lion=0x7f02000c;
        public static final int medium=0x7f02000d;
        public static final int monkey=0x7f02000e;
        public static final int newgame=0x7f02000f;
        public static final int owl=0x7f020010;
        public static final int peacock=0x7f020011;
        public static final int penguin=0x7f020012;
        public static final int tile=0x7f020013;
        public static final int winner=0x7f020014;
    }
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int IAB_MRECT=0x7f050001;
        public static final int ProgramName=0x7f050004;
        public static final int aboutClose=0x7f05000b;
        public static final int adView=0x7f05000d;
        public static final int animalMemory=0x7f05000c;
        public static final int copywrite=0x7f050006;
        public static final int donate=0x7f050009;
        public static final int email=0x7f050008;
        public static final int freesound=0x7f05000a;
        public static final int issues=0x7f050007;
        public static final int version=0x7f050005;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class raw {
        public static final int cat_sound=0x7f040000;
        public static final int cheer=0x7f040001;
        public static final int chicken_sound=0x7f040002;
        public static final int cow_sound=0x7f040003;
        public static final int dog_sound=0x7f040004;
        public static final int duck_sound=0x7f040005;
        public static final int elephant_sound=0x7f040006;
        public static final int horse_sound=0x7f040007;
        public static final int lion_sound=0x7f040008;
        public static final int monkey_sound=0x7f040009;
        public static final int owl_sound=0x7f04000a;
        public static final int peacock_sound=0x7f04000b;
        public static final int penguin_sound=0x7f04000c;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_ValmeNex_AnimalMemoryFree_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_ValmeNex_AnimalMemoryFree_AdView_adSize com_ValmeNex_AnimalMemoryFree_AdView_adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #com_ValmeNex_AnimalMemoryFree_AdView_adUnitId com_ValmeNex_AnimalMemoryFree_AdView_adUnitId}</code></td><td></td></tr>
           </table>
           @see #com_ValmeNex_AnimalMemoryFree_AdView_adSize
           @see #com_ValmeNex_AnimalMemoryFree_AdView_adUnitId
         */
        public static final int[] com_ValmeNex_AnimalMemoryFree_AdView = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.ValmeNex.AnimalMemoryFree.R.attr#adSize}
          attribute's value can be found in the {@link #com_ValmeNex_AnimalMemoryFree_AdView} array.


          <p>The value of this attribute should match the constants related to
AdSizes. For example, use &quot;BANNER&quot; for banner ads or
&quot;SMART_BANNER&quot; to enable smart banners.
          @attr name com.google.ads:adSize
          @see com.google.ads.AdSize
@see com.google.ads.AdSize#BANNER
@see com.google.ads.AdSize#SMART_BANNER
          @attr description
         */
        public static final int com_ValmeNex_AnimalMemoryFree_AdView_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.ValmeNex.AnimalMemoryFree.R.attr#adUnitId}
          attribute's value can be found in the {@link #com_ValmeNex_AnimalMemoryFree_AdView} array.


          <p>This corresponds to the "adUnitId" XML attribute. This is the ID that AdMob gives to each
ad unit.
          @attr name com.google.ads:adUnitId
          @attr description
         */
        public static final int com_ValmeNex_AnimalMemoryFree_AdView_adUnitId = 1;
    };
}
