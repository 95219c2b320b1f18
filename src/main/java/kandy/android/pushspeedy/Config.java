/*
 * Constants for a grid-based stage game: a table of stage rows, index names for reading its
 * columns, three mode codes, two colors, menu modes and record settings.
 */
package kandy.android.pushspeedy;

import android.graphics.Color;

public interface Config {
    /**
     * Three groups of eight rows, whose first column is mode 0, 1 or 2, matching the def_MODE
     * values; mode 0 rows remember for 0. Example: {1,3,4,15,2} is an invisible 3 by 4 grid, 15 to
     * remember, image 2.
     */
    static final int [][] def_STAGE_DATA = {
      //visible mode, x, y, time to remember, image id
        { 0,2,3,0,0},{ 0,3,3,0,1},{ 0,3,4,0,2},{ 0,4,4,0,3},
        { 0,4,5,0,4},{ 0,5,5,0,5},{ 0,5,6,0,6},{ 0,6,6,0,7},

        { 1,2,3,5,0},{ 1,3,3,10,1},{ 1,3,4,15,2},{ 1,4,4,20,3},
        { 1,4,5,20,4},{ 1,5,5,20,5},{ 1,5,6,20,6},{ 1,6,6,20,7},

        { 2,2,3,5,0},{ 2,3,3,10,1},{ 2,3,4,15,2},{ 2,4,4,20,3},
        { 2,4,5,20,4},{ 2,5,5,20,5},{ 2,5,6,20,6},{ 2,6,6,20,7}
    };

    static final int def_COLOR_READY = Color.rgb(0xff,0x7f,0x7f);
    static final int def_COLOR_REMENBER = Color.rgb(0x0,0x7f,0xff);
    static final int def_MENU_MODE_GAME = 0;
    static final int def_MENU_MODE_RANKING = 1;

    static final int def_MODE_VISIBLE = 0;
    static final int def_MODE_INVISIBLE = 1;
    static final int def_MODE_INVISIBLE_NO_HINT = 2;
    /**
     * Column positions within each def_STAGE_DATA row.
     */
    static final int def_IDX_VISIBLE_MODE = 0;
    static final int def_IDX_SIZE_X = 1;
    static final int def_IDX_SIZE_Y = 2;
    static final int def_IDX_TIME_TO_REMEMBER = 3;
    static final int def_IDX_IMAGE_ID = 4;

    /**
     * These share values 3 and 4 with the stage column indexes, so they must not be used on stage
     * rows.
     */
    static final int def_IDX_CLEAR_TIME = 3;
    static final int def_IDX_CLEAR_DATE = 4;

    static final int SAVE_RECORDS = 3;

    static final String defPackage = "kandy.android.pushspeedy";

    // AdStir
    static final String ADSTIR_ID = "YOUR_ADSTIR_MEDIA_ID";
    static final int ADSTIR_NO_1 = 1;
}
