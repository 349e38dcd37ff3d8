/*
 * Holds the update UI's colors and text sizes as public static fields that views read directly.
 * The static block fills them from theme_orange when the class loads, and setThemeId overwrites
 * them with the enum constant whose id matches. Because the fields are global, a theme change only
 * shows up in views that read them afterwards. The fixed dialog dimensions are kept separately as
 * constants.
 */
package com.lanvelor.fnsdk.core.update;

public class ViewTheme {
   /**
    * Large, medium and small dialog sizes; the unit is not stated in this class.
    */
   public static final int DIALOG_WIDTH_LARGE = 380;
   public static final int DIALOG_HEIGHT_LARGE = 274;
   public static final int DIALOG_WIDTH_MEDIUM = 340;
   public static final int DIALOG_HEIGHT_MEDIUM = 274;
   public static final int DIALOG_WIDTH_SMALL = 168;
   public static final int DIALOG_HEIGHT_SMALL = 150;
   /**
    * The last id requested, stored even when no theme matches it.
    */
   private static int themeId = 0;
   private static Theme currentTheme;
   public static int colorBackground;
   public static int colorPrimary;
   public static int colorPrimaryShallow;
   public static int colorPrimaryDark;
   public static int colorTextMain;
   public static int colorTextSpecial;
   public static int colorTextHint;
   public static int colorTextOther;
   public static int colorTextOtherPress;
   public static int sizeTextTitle;
   public static int sizeTextMain;
   public static int sizeTextBigButton;

   /**
    * Returns theme_orange until setThemeId finds a theme with a different matching id.
    */
   public static ViewTheme.Theme getCurrentTheme() {
      return currentTheme;
   }

   /**
    * An id with no matching theme keeps the current theme and all the fields unchanged.
    */
   public static void setThemeId(int id) {
      themeId = id;

      // The loop does not stop at a match; with unique ids, at most one theme is applied.
      for(ViewTheme.Theme theme : ViewTheme.Theme.values()) {
         if(theme.themeId == id) {
            currentTheme = theme;
            colorBackground = theme.colorBackground;
            colorPrimary = theme.colorPrimary;
            colorPrimaryShallow = theme.colorPrimaryShallow;
            colorPrimaryDark = theme.colorPrimaryDark;
            colorTextMain = theme.colorTextMain;
            colorTextSpecial = theme.colorTextSpecial;
            colorTextHint = theme.colorTextHint;
            sizeTextTitle = theme.sizeTextTitle;
            sizeTextMain = theme.sizeTextMain;
            sizeTextBigButton = theme.sizeTextBigButton;
         }
      }

   }

   static {
      // Runs at class load, so the fields hold theme_orange's values before any setThemeId call.
      currentTheme = ViewTheme.Theme.theme_orange;
      colorBackground = currentTheme.colorBackground;
      colorPrimary = currentTheme.colorPrimary;
      colorPrimaryShallow = currentTheme.colorPrimaryShallow;
      colorPrimaryDark = currentTheme.colorPrimaryDark;
      colorTextMain = currentTheme.colorTextMain;
      colorTextSpecial = currentTheme.colorTextSpecial;
      colorTextHint = currentTheme.colorTextHint;
      colorTextOther = currentTheme.colorTextOther;
      colorTextOtherPress = currentTheme.colorTextOtherPress;
      sizeTextTitle = currentTheme.sizeTextTitle;
      sizeTextMain = currentTheme.sizeTextMain;
      sizeTextBigButton = currentTheme.sizeTextBigButton;
   }

   /**
    * Each constant bundles a theme id with its packed colors and its three text sizes.
    */
   public static enum Theme {
      /**
       * Arguments follow the constructor's order: id, nine color ints, then the title, main and
       * big-button text sizes.
       */
      theme_orange(0, -1, -1351424, -883927, -4042752, -16777216, -1282304, -5066062, -13264652, -14121766, 20, 19, 23);

      public final int themeId;
      public final int colorBackground;
      public final int colorPrimary;
      public final int colorPrimaryShallow;
      public final int colorPrimaryDark;
      public final int colorTextMain;
      public final int colorTextSpecial;
      public final int colorTextHint;
      public final int colorTextOther;
      public final int colorTextOtherPress;
      public final int sizeTextTitle;
      public final int sizeTextMain;
      public final int sizeTextBigButton;

      private Theme(int themeId, int colorBackground, int colorPrimary, int colorPrimaryShallow, int colorPrimaryDark, int colorTextMain, int colorTextSpecial, int colorTextHint, int colorTextOther, int colorTextOtherPress, int sizeTextTitle, int sizeTextMain, int sizeTextBigButton) {
         this.themeId = themeId;
         this.colorBackground = colorBackground;
         this.colorPrimary = colorPrimary;
         this.colorPrimaryShallow = colorPrimaryShallow;
         this.colorPrimaryDark = colorPrimaryDark;
         this.colorTextMain = colorTextMain;
         this.colorTextSpecial = colorTextSpecial;
         this.colorTextHint = colorTextHint;
         this.colorTextOther = colorTextOther;
         this.colorTextOtherPress = colorTextOtherPress;
         this.sizeTextTitle = sizeTextTitle;
         this.sizeTextMain = sizeTextMain;
         this.sizeTextBigButton = sizeTextBigButton;
      }
   }
}
