/*
 * Fills one 128-entry block of a shared integer array with the attribute bytes for a single
 * program, using its 1-based index, its border and timing beans, and the area positions, sizes and
 * flash page counts held in jms. The constructor takes the target array, the geometry holder and
 * the screen id from a ClsJieMuShuXings instance, so every setJieMuShuXing call writes into the
 * array that instance holds. Numbers wider than a byte are split high part first with /256 and
 * %256. Area start positions become byte offsets into a row-major pixel buffer whose bytes per row
 * depend on C.screenParaColor. Two nested helpers supply values: ClsStartEndTime gives the date
 * and time slots, and ClsLsbk derives border run lengths from the border width, the colour mode
 * and the per-area border heights.
 */
package com.android.controller.tab.programEditActs;

import android.graphics.Bitmap;

import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramBorderTypeBean;
import com.android.controller.bean.ProgramPlayTypeBean;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;
import com.android.controller.tab.ProgramEditActivity;
import com.android.controller.tools.Tools;

import java.util.Calendar;
import java.util.List;

public class ClsJieMuShuXing {

    private ProgramEditActivity programEditActivity;
    private ClsJieMus jms;
    private int xianshiping_id;
    protected static final String TAG = ClsJieMuShuXing.class.getName();

    /**
     * The same array object that jmsxs holds, so writes here are visible through jmsxs. Program i
     * uses indices (i-1)*128+1 through (i-1)*128+128.
     */
    private int[] LED_JIEMU_SHUXING;

    /**
     * Copied once from jms when this object is built; later changes to jms.screenWidthPx are not
     * seen here.
     */
    private int screenWidthPx;
    public boolean isBreak = false;

    private static final int program1VolumeSize = 0;
    private static final int program2VolumeSize = 0;
    private static final int program3VolumeSize = 0;
    private static final int program4VolumeSize = 0;
    private static final int program5VolumeSize = 0;
    private static final int programPlayXB = 0;

    /**
     * Every field copied here is read by setJieMuShuXing. xianshiping_id also drives the ClsLsbk
     * override and the choice between the two run lengths in the last slots.
     */
    public ClsJieMuShuXing(ClsJieMuShuXings jmsxs) {
        this.programEditActivity = jmsxs.programEditActivity;
        this.jms = jmsxs.jms;
        this.screenWidthPx = jms.screenWidthPx;
        this.xianshiping_id = jmsxs.xianshiping_id;

        this.LED_JIEMU_SHUXING = jmsxs.LED_JIEMU_SHUXING;
    }

    /**
     * Overwritten at the start of every setJieMuShuXing call from the first time bean. ClsLsbk
     * loops over this outer field, so the assignment must come before ClsLsbk is constructed.
     */
    public int fenquCnt = 2;
    int jiemus = 0;

    /**
     * Preconditions: i is at least 1; programTimeList and programBorderList are non-empty, and
     * only element 0 of each is read; row i-1 of jms.programAreaX, programAreaY, areaWidthPx and
     * programAreaFlashPageCnt has at least two entries, because column 1 is read whatever the area
     * count; fenquCnt is 1 to 6, because areaBorderPoints1[0] is read directly and the mask arrays
     * hold 6 entries.
     */
    public void setJieMuShuXing(
            int i, ProgramBean program,
            List<ProgramTimeTypeBean> programTimeList,
            ProgramPlayTypeBean playTypeBean,
            List<ProgramBorderTypeBean> programBorderList
    ) {
        ProgramBorderTypeBean borderTypeBean = programBorderList.get(0);

        int programBorderColor = program.getColorNum();
        ProgramTimeTypeBean timeTypeBean = programTimeList.get(0);
        fenquCnt = timeTypeBean.getFenquCnt();
        // One border height per area. It stays all zero when there is no area border image.
        int[] areaBorderPoints1 = new int[fenquCnt];
        String fqGraphicIndex = borderTypeBean.getbType();
        // No area border is used when the border string is empty or the type is null, blank or
        // "0". Otherwise the type names an asset image.
        if ((borderTypeBean.getbBorder().equals("")) || fqGraphicIndex == null
                || fqGraphicIndex.trim().length() == 0 || fqGraphicIndex.trim().equals("0")) {
            for (int fqIndex = 0; fqIndex < fenquCnt; fqIndex++) {
                areaBorderPoints1[fqIndex] = 0;
            }
        } else {
            // The height of the border asset becomes the border thickness, and every area gets the
            // same value.
            Bitmap borderImg = Tools.getDrawableFromAssetFile(programEditActivity, fqGraphicIndex);
            for (int fqIndex = 0; fqIndex < fenquCnt; fqIndex++) {
                areaBorderPoints1[fqIndex] = borderImg.getHeight();
            }
        }

        int programBorderPoints = borderTypeBean.getPointsP();
        // Base index of this program's block. Example: i = 2 gives 128, so the writes land in
        // 129..256.
        int jiemus = (i - 1) * 128;
        LED_JIEMU_SHUXING[jiemus + 1] = jms.programCnt;
        // Two-byte split, high byte first. Example: 300 pages gives 300/256 = 1 and 300%256 = 44.
        LED_JIEMU_SHUXING[jiemus + 2] = jms.programFlashPageCnt[i - 1] / 256;
        LED_JIEMU_SHUXING[jiemus + 3] = jms.programFlashPageCnt[i - 1] % 256;
        LED_JIEMU_SHUXING[jiemus + 4] = borderTypeBean.getLsbhy();
        // The colour index is stored one higher than the bean value, so colour 0 is sent as 1.
        LED_JIEMU_SHUXING[jiemus + 5] = programBorderColor + 1;
        LED_JIEMU_SHUXING[jiemus + 6] = borderTypeBean.getNumMoveModeP();
        LED_JIEMU_SHUXING[jiemus + 7] = borderTypeBean.getNumMoveSpeedP();
        // These date constants are evaluated once, when ClsStartEndTime is first used, so every
        // later call writes that same date: year mod 100, month 1 to 12 and day of month.
        LED_JIEMU_SHUXING[jiemus + 8] = ClsStartEndTime.beginFixPlayTimeYear;
        LED_JIEMU_SHUXING[jiemus + 9] = ClsStartEndTime.beginFixPlayTimeMonth;
        LED_JIEMU_SHUXING[jiemus + 10] = ClsStartEndTime.beginFixPlayTimeDay;
        LED_JIEMU_SHUXING[jiemus + 11] = ClsStartEndTime.endFixPlayTimeYear;
        LED_JIEMU_SHUXING[jiemus + 12] = ClsStartEndTime.endFixPlayTimeMonth;
        LED_JIEMU_SHUXING[jiemus + 13] = ClsStartEndTime.endFixPlayTimeDay;
        LED_JIEMU_SHUXING[jiemus + 14] = playTypeBean.getFixPlaySecond1();
        LED_JIEMU_SHUXING[jiemus + 15] = playTypeBean.getFixPlaySecond2();
        LED_JIEMU_SHUXING[jiemus + 16] = 0;
        // weekPlayType always returns 254 here, setting bits 7 down to 1 for Monday through
        // Sunday.
        LED_JIEMU_SHUXING[jiemus + 17] = weekPlayType();  // 星期执行模式

        LED_JIEMU_SHUXING[jiemus + 18] = 0;
        LED_JIEMU_SHUXING[jiemus + 19] = 0;
        // A count of 0 makes getInstance copy the slot-1 constants, and every time constant is 0,
        // so slots 20 to 37 all come out 0.
        ClsStartEndTime s2e = ClsStartEndTime.getInstance(0);
        LED_JIEMU_SHUXING[jiemus + 20] = s2e.beginPlay2Hour;
        LED_JIEMU_SHUXING[jiemus + 21] = s2e.beginPlay2Minute;
        LED_JIEMU_SHUXING[jiemus + 22] = s2e.beginPlay3Hour;
        LED_JIEMU_SHUXING[jiemus + 23] = s2e.beginPlay3Minute;
        LED_JIEMU_SHUXING[jiemus + 24] = s2e.beginPlay4Hour;
        LED_JIEMU_SHUXING[jiemus + 25] = s2e.beginPlay4Minute;
        LED_JIEMU_SHUXING[jiemus + 26] = s2e.beginPlay5Hour;
        LED_JIEMU_SHUXING[jiemus + 27] = s2e.beginPlay5Minute;
        LED_JIEMU_SHUXING[jiemus + 28] = 0;
        LED_JIEMU_SHUXING[jiemus + 29] = 0;
        LED_JIEMU_SHUXING[jiemus + 30] = s2e.endPlay2Hour;
        LED_JIEMU_SHUXING[jiemus + 31] = s2e.endPlay2Minute;
        LED_JIEMU_SHUXING[jiemus + 32] = s2e.endPlay3Hour;
        LED_JIEMU_SHUXING[jiemus + 33] = s2e.endPlay3Minute;
        LED_JIEMU_SHUXING[jiemus + 34] = s2e.endPlay4Hour;
        LED_JIEMU_SHUXING[jiemus + 35] = s2e.endPlay4Minute;
        LED_JIEMU_SHUXING[jiemus + 36] = s2e.endPlay5Hour;
        LED_JIEMU_SHUXING[jiemus + 37] = s2e.endPlay5Minute;
        LED_JIEMU_SHUXING[jiemus + 38] = 0;
        LED_JIEMU_SHUXING[jiemus + 39] = 0;

        LED_JIEMU_SHUXING[jiemus + 40] = 0;
        LED_JIEMU_SHUXING[jiemus + 41] = 0;
        LED_JIEMU_SHUXING[jiemus + 42] = 0;
        LED_JIEMU_SHUXING[jiemus + 43] = 0;

        LED_JIEMU_SHUXING[jiemus + 44] = fenquCnt;

        // Flash page counts of area 0 and area 1, each split into two bytes. The next four slots
        // repeat area 0's count twice.
        LED_JIEMU_SHUXING[jiemus + 45] = jms.programAreaFlashPageCnt[i - 1][0] / 256;
        LED_JIEMU_SHUXING[jiemus + 46] = jms.programAreaFlashPageCnt[i - 1][0] % 256;
        LED_JIEMU_SHUXING[jiemus + 47] = jms.programAreaFlashPageCnt[i - 1][1] / 256;
        LED_JIEMU_SHUXING[jiemus + 48] = jms.programAreaFlashPageCnt[i - 1][1] % 256;

        LED_JIEMU_SHUXING[jiemus + 49] = jms.programAreaFlashPageCnt[i - 1][0] / 256;
        LED_JIEMU_SHUXING[jiemus + 50] = jms.programAreaFlashPageCnt[i - 1][0] % 256;
        LED_JIEMU_SHUXING[jiemus + 51] = jms.programAreaFlashPageCnt[i - 1][0] / 256;
        LED_JIEMU_SHUXING[jiemus + 52] = jms.programAreaFlashPageCnt[i - 1][0] % 256;


        // Bytes per pixel row. Example: a 128-pixel-wide screen gives 32 in colour mode 1, 48 in
        // COLOR_SCREEN_2 and 16 otherwise.
        int screenWidth8 = 0;
        if (C.screenParaColor == 1) {
            screenWidth8 = (screenWidthPx + screenWidthPx) / 8;
        } else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
            screenWidth8 = (screenWidthPx + screenWidthPx + screenWidthPx) / 8;
        } else {
            screenWidth8 = screenWidthPx / 8;
        }

        // Byte offset of area 0's top-left corner, moved inward by the border width when there is
        // a border. Example, 16 bytes per row: y = 16, x = 32, no border gives 16*16 + 32/8 = 260.
        int lslsbk = programBorderPoints;
        int lssj = 0;
        if (lslsbk == 0) {
            lssj = jms.programAreaY[i - 1][0] * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
        } else {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
        }
        // Provisional values: slots 53 and 54 are replaced further down by packed high nibbles of
        // the area start offsets.
        LED_JIEMU_SHUXING[jiemus + 53] = lssj / 256;
        LED_JIEMU_SHUXING[jiemus + 54] = lssj % 256;

        // Offset of area 1 adjusted for the program border only. Widths 2 to 7 move it down by
        // that many rows. Width 1 moves it down one row only when the area starts at row 0. Widths
        // 8 or 16 move it both down and right. Any other width leaves it unmoved.
        if (programBorderPoints > 0 && programBorderPoints < 8) {
            if (programBorderPoints == 1) {
                if (jms.programAreaY[i - 1][1] == 0) {
                    lssj = (jms.programAreaY[i - 1][1] + programBorderPoints) * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
                } else {
                    lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
                }
            } else {
                lssj = (jms.programAreaY[i - 1][1] + programBorderPoints) * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
            }
        } else if (programBorderPoints == 8 || programBorderPoints == 16) {
            lssj = (jms.programAreaY[i - 1][1] + programBorderPoints) * screenWidth8 + (jms.programAreaX[i - 1][1] + programBorderPoints) / 8;
        } else {
            lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
        }
        // Slot 55 is later replaced by packed nibbles; slot 56 keeps this low byte.
        LED_JIEMU_SHUXING[jiemus + 55] = lssj / 256;
        LED_JIEMU_SHUXING[jiemus + 56] = lssj % 256;

        // The same border-only rules applied to area 0, stored in slots 57 and 58.
        if (programBorderPoints > 0 && programBorderPoints < 8) {
            if (programBorderPoints == 1) {
                if (jms.programAreaY[i - 1][0] == 0) {
                    lssj = (jms.programAreaY[i - 1][0] + programBorderPoints) * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
                } else {
                    lssj = jms.programAreaY[i - 1][0] * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
                }
            } else {
                lssj = (jms.programAreaY[i - 1][0] + programBorderPoints) * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
            }
        } else if (programBorderPoints == 8 || programBorderPoints == 16) {
            lssj = (jms.programAreaY[i - 1][0] + programBorderPoints) * screenWidth8 + (jms.programAreaX[i - 1][0] + programBorderPoints) / 8;
        } else {
            lssj = jms.programAreaY[i - 1][0] * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 57] = lssj / 256;
        LED_JIEMU_SHUXING[jiemus + 58] = lssj % 256;

        // Repeats the area 1 computation above, so slots 59 and 60 always equal the values
        // computed for slots 55 and 56.
        if (programBorderPoints > 0 && programBorderPoints < 8) {
            if (programBorderPoints == 1) {
                if (jms.programAreaY[i - 1][1] == 0) {
                    lssj = (jms.programAreaY[i - 1][1] + programBorderPoints) * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
                } else {
                    lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
                }
            } else {
                lssj = (jms.programAreaY[i - 1][1] + programBorderPoints) * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
            }
        } else if (programBorderPoints == 8 || programBorderPoints == 16) {
            lssj = (jms.programAreaY[i - 1][1] + programBorderPoints) * screenWidth8 + (jms.programAreaX[i - 1][1] + programBorderPoints) / 8;
        } else {
            lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 59] = lssj / 256;
        LED_JIEMU_SHUXING[jiemus + 60] = lssj % 256;

        // Combined inset of program border plus area border for area 0. For remainder mod 8 of 1,
        // or totals over 4, or exactly 8, both row and column move by the total. Totals 2 to 4 and
        // exactly 16 move the column only by the area border. Totals 0, 24, 32 and so on leave the
        // offset unmoved. Example: 2 + 1 = 3 moves down 3 rows and right 1 pixel.
        lslsbk = programBorderPoints + areaBorderPoints1[0];
        if (lslsbk % 8 > 0) {
            if (lslsbk % 8 == 1) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else if (lslsbk > 8) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else if (lslsbk > 4) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + areaBorderPoints1[0]) / 8;
            }
        } else if (lslsbk == 8) {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
        } else if (lslsbk == 16) {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + areaBorderPoints1[0]) / 8;
        } else {
            lssj = jms.programAreaY[i - 1][0] * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
        }
        // Offsets can exceed 16 bits: bits 16 to 19 of area 0 go in the upper nibble of slot 53,
        // then two more bytes. Example: 70000 gives 16, then 17 and 112.
        LED_JIEMU_SHUXING[jiemus + 53] = lssj / 65536 * 16 % 256;
        LED_JIEMU_SHUXING[jiemus + 61] = lssj % 65536 / 256;
        LED_JIEMU_SHUXING[jiemus + 62] = lssj % 256;

        // With a single area there is no second border height, so the area border part counts as
        // 0.
        lslsbk = programBorderPoints + (areaBorderPoints1.length > 1 ? areaBorderPoints1[1] : 0);
        if (lslsbk % 8 > 0) {
            if (lslsbk % 8 == 1) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else if (lslsbk > 8) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else if (lslsbk > 4) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else {
                if (areaBorderPoints1.length > 1) {
                    lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + areaBorderPoints1[1]) / 8;
                } else {
                    lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + 0) / 8;
                }
            }
        } else if (lslsbk == 8) {
            lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
        } else if (lslsbk == 16) {
            if (areaBorderPoints1.length > 1) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + areaBorderPoints1[1]) / 8;
            } else {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + 0) / 8;
            }
        } else {
            lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
        }
        // Adds bits 16 to 19 of area 1's offset as the lower nibble, so slot 53 packs both areas'
        // top bits.
        LED_JIEMU_SHUXING[jiemus + 53] = LED_JIEMU_SHUXING[jiemus + 53] + lssj / 65536 % 16;
        LED_JIEMU_SHUXING[jiemus + 63] = lssj % 65536 / 256;
        LED_JIEMU_SHUXING[jiemus + 64] = lssj % 256;

        // Identical to the area 0 computation above, so slots 54, 65 and 66 receive the same
        // values as slots 53, 61 and 62.
        lslsbk = programBorderPoints + areaBorderPoints1[0];
        if (lslsbk % 8 > 0) {
            if (lslsbk % 8 == 1) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else if (lslsbk > 8) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else if (lslsbk > 4) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + areaBorderPoints1[0]) / 8;
            }
        } else if (lslsbk == 8) {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
        } else if (lslsbk == 16) {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + areaBorderPoints1[0]) / 8;
        } else {
            lssj = jms.programAreaY[i - 1][0] * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 54] = lssj / 65536 * 16 % 256;
        LED_JIEMU_SHUXING[jiemus + 65] = lssj % 65536 / 256;
        LED_JIEMU_SHUXING[jiemus + 66] = lssj % 256;

        // Identical to the area 1 computation above, so slots 67 and 68 match slots 63 and 64, and
        // slot 54 gets the same lower nibble.
        if (areaBorderPoints1.length > 1) {
            lslsbk = programBorderPoints + areaBorderPoints1[1];
        } else {
            lslsbk = programBorderPoints + 0;
        }
        if (lslsbk % 8 > 0) {
            if (lslsbk % 8 == 1) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else if (lslsbk > 8) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else if (lslsbk > 4) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else {
                if (areaBorderPoints1.length > 1) {
                    lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + areaBorderPoints1[1]) / 8;
                } else {
                    lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + 0) / 8;
                }
            }
        } else if (lslsbk == 8) {
            lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
        } else if (lslsbk == 16) {
            if (areaBorderPoints1.length > 1) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + areaBorderPoints1[1]) / 8;
            } else {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + 0) / 8;
            }
        } else {
            lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 54] = LED_JIEMU_SHUXING[jiemus + 54] + lssj / 65536 % 16;
        LED_JIEMU_SHUXING[jiemus + 67] = lssj % 65536 / 256;
        LED_JIEMU_SHUXING[jiemus + 68] = lssj % 256;

        LED_JIEMU_SHUXING[jiemus + 69] = programBorderPoints;
        // Slot 70 is 16 for an 8-point border, 8 for any other positive width, and 0 without a
        // border.
        if (programBorderPoints == 8) {
            LED_JIEMU_SHUXING[jiemus + 70] = 16;
        } else if (programBorderPoints > 0) {
            LED_JIEMU_SHUXING[jiemus + 70] = 8;
        } else {
            LED_JIEMU_SHUXING[jiemus + 70] = 0;
        }

        // Per-area edge masks from the combined inset's remainder r mod 8: the front mask keeps
        // the top r bits and the back mask keeps the low 8-r bits. Example r = 3: (255 << 5) % 256
        // = 224 and 255 >> 3 = 31.
        int qianbu[] = new int[6];
        int houbu[] = new int[6];
        for (int qhk = 1; qhk <= fenquCnt; qhk++) {
            qianbu[qhk - 1] = 255;
            houbu[qhk - 1] = 255;

            if (areaBorderPoints1.length >= qhk) {
                lslsbk = programBorderPoints + areaBorderPoints1[qhk - 1];
            } else {
                lslsbk = programBorderPoints + 0;
            }
            if (lslsbk % 8 > 0) {
                qianbu[qhk - 1] = (qianbu[qhk - 1] << (8 - lslsbk % 8)) % 256;
                houbu[qhk - 1] = (houbu[qhk - 1] >> lslsbk % 8) % 256;
            }
            // Both masks stay at 255 only when the remainder is 0, and then both slots are written
            // as 0.
            if (qianbu[qhk - 1] >= 255 && houbu[qhk - 1] >= 255) {
                qianbu[qhk - 1] = 0;
                houbu[qhk - 1] = 0;
                LED_JIEMU_SHUXING[jiemus + 70 + qhk] = 0;
                LED_JIEMU_SHUXING[jiemus + 74 + qhk] = 0;
            } else {
                // With a remainder of 1 the masks become single bits: 128 when the area starts at
                // column 0, and 1 when its right edge reaches the screen width; otherwise 0.
                if (lslsbk % 8 == 1) {
                    if (jms.programAreaX[i - 1][qhk - 1] == 0) {
                        qianbu[qhk - 1] = 128;
                    } else {
                        qianbu[qhk - 1] = 0;
                    }
                    if (jms.programAreaX[i - 1][qhk - 1] + jms.areaWidthPx[i - 1][qhk - 1] == screenWidthPx) {
                        houbu[qhk - 1] = 1;
                    } else {
                        houbu[qhk - 1] = 0;
                    }
                    LED_JIEMU_SHUXING[jiemus + 70 + qhk] = qianbu[qhk - 1];
                    LED_JIEMU_SHUXING[jiemus + 74 + qhk] = houbu[qhk - 1];
                } else {
                    LED_JIEMU_SHUXING[jiemus + 70 + qhk] = qianbu[qhk - 1];
                    LED_JIEMU_SHUXING[jiemus + 74 + qhk] = houbu[qhk - 1];
                }
            }
        }

        // Slots for a third and fourth area are always cleared after the loop, replacing anything
        // the loop wrote there.
        LED_JIEMU_SHUXING[jiemus + 70 + 3] = 0;
        LED_JIEMU_SHUXING[jiemus + 74 + 3] = 0;
        LED_JIEMU_SHUXING[jiemus + 70 + 4] = 0;
        LED_JIEMU_SHUXING[jiemus + 74 + 4] = 0;

        // ClsLsbk reads the outer fenquCnt and xianshiping_id, and indexes areaBorderPoints1 up to
        // fenquCnt-1.
        ClsLsbk lsbk = new ClsLsbk(programBorderPoints, areaBorderPoints1);


        LED_JIEMU_SHUXING[jiemus + 2] = jms.programFlashPageCnt[i - 1] / 256;
        // Example: a run length of 256 is stored as 1 and 0.
        LED_JIEMU_SHUXING[jiemus + 79] = lsbk.lsbkchang / 256;
        LED_JIEMU_SHUXING[jiemus + 80] = lsbk.lsbkchang % 256;
        LED_JIEMU_SHUXING[jiemus + 81] = lsbk.liushuibiankuandu;
        LED_JIEMU_SHUXING[jiemus + 82] = lsbk.liushuibianshijicha;
        LED_JIEMU_SHUXING[jiemus + 83] = jms.programAreaFlashPageCnt[i - 1][0] / 256;
        LED_JIEMU_SHUXING[jiemus + 84] = jms.programAreaFlashPageCnt[i - 1][0] % 256;
        LED_JIEMU_SHUXING[jiemus + 85] = jms.programAreaFlashPageCnt[i - 1][1] / 256;
        LED_JIEMU_SHUXING[jiemus + 86] = jms.programAreaFlashPageCnt[i - 1][1] % 256;

        // Third computation of the same two area offsets. It fills slots 87 to 90 and rebuilds
        // slot 55 as the same packed nibble byte as slots 53 and 54.
        lslsbk = programBorderPoints + areaBorderPoints1[0];
        if (lslsbk % 8 > 0) {
            if (lslsbk % 8 == 1) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else if (lslsbk > 8) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else if (lslsbk > 4) {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
            } else {
                lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + areaBorderPoints1[0]) / 8;
            }
        } else if (lslsbk == 8) {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + lslsbk) / 8;
        } else if (lslsbk == 16) {
            lssj = (jms.programAreaY[i - 1][0] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][0] + areaBorderPoints1[0]) / 8;
        } else {
            lssj = jms.programAreaY[i - 1][0] * screenWidth8 + jms.programAreaX[i - 1][0] / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 55] = lssj / 65536 * 16 % 256;
        LED_JIEMU_SHUXING[jiemus + 87] = lssj % 65536 / 256;
        LED_JIEMU_SHUXING[jiemus + 88] = lssj % 256;

        if (areaBorderPoints1.length > 1) {
            lslsbk = programBorderPoints + areaBorderPoints1[1];
        } else {
            lslsbk = programBorderPoints + 0;
        }
        if (lslsbk % 8 > 0) {
            if (lslsbk % 8 == 1) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else if (lslsbk > 8) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else if (lslsbk > 4) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
            } else {
                if (areaBorderPoints1.length > 1) {
                    lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + areaBorderPoints1[1]) / 8;
                } else {
                    lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
                }
            }
        } else if (lslsbk == 8) {
            lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + lslsbk) / 8;
        } else if (lslsbk == 16) {
            if (areaBorderPoints1.length > 1) {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + (jms.programAreaX[i - 1][1] + areaBorderPoints1[1]) / 8;
            } else {
                lssj = (jms.programAreaY[i - 1][1] + lslsbk) * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
            }
        } else {
            lssj = jms.programAreaY[i - 1][1] * screenWidth8 + jms.programAreaX[i - 1][1] / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 55] = LED_JIEMU_SHUXING[jiemus + 55] + lssj / 65536 % 16;
        LED_JIEMU_SHUXING[jiemus + 89] = lssj % 65536 / 256;
        LED_JIEMU_SHUXING[jiemus + 90] = lssj % 256;

        // Bit masks for border widths 2 to 7 only. Example: width 3 gives 255 >> 3 = 31 and (255
        // << 3) % 256 = 248. Width 1, 0 or 8 and above writes zeros.
        if (programBorderPoints > 1 && programBorderPoints < 8) {
            lssj = (255 >> programBorderPoints) % 256;
            LED_JIEMU_SHUXING[jiemus + 91] = lssj;
            lssj = (255 << programBorderPoints) % 256;
            LED_JIEMU_SHUXING[jiemus + 92] = lssj;
        } else {
            LED_JIEMU_SHUXING[jiemus + 91] = 0;
            LED_JIEMU_SHUXING[jiemus + 92] = 0;
        }

        LED_JIEMU_SHUXING[jiemus + 95] = areaBorderPoints1[0];
        if (areaBorderPoints1.length > 1) {
            LED_JIEMU_SHUXING[jiemus + 96] = areaBorderPoints1[1];
        } else {
            LED_JIEMU_SHUXING[jiemus + 96] = 0;
        }
        LED_JIEMU_SHUXING[jiemus + 97] = 0;
        LED_JIEMU_SHUXING[jiemus + 98] = 0;
        LED_JIEMU_SHUXING[jiemus + 99] = 0;
        LED_JIEMU_SHUXING[jiemus + 100] = 0;

        // Area width split into a low part in bytes and a count of 2048-pixel blocks, which goes
        // in slots 121 and 122. Example: 2100 pixels gives 52/8 = 6 here and 1 there.
        LED_JIEMU_SHUXING[jiemus + 101] = jms.areaWidthPx[i - 1][0] % 2048 / 8;
        // For an area count other than 1 or 2, slot 102, and likewise slot 122, is not written and
        // keeps what the array already held.
        if (fenquCnt == 1) {
            LED_JIEMU_SHUXING[jiemus + 102] = 0;
        } else if (fenquCnt == 2) {
            LED_JIEMU_SHUXING[jiemus + 102] = jms.areaWidthPx[i - 1][1] % 2048 / 8;
        }
        LED_JIEMU_SHUXING[jiemus + 103] = 0;
        LED_JIEMU_SHUXING[jiemus + 104] = 0;
        LED_JIEMU_SHUXING[jiemus + 105] = 0;
        LED_JIEMU_SHUXING[jiemus + 106] = 0;

        LED_JIEMU_SHUXING[jiemus + 121] = jms.areaWidthPx[i - 1][0] / 2048;
        if (fenquCnt == 1) {
            LED_JIEMU_SHUXING[jiemus + 122] = 0;
        } else if (fenquCnt == 2) {
            LED_JIEMU_SHUXING[jiemus + 122] = jms.areaWidthPx[i - 1][1] / 2048;
        }
        LED_JIEMU_SHUXING[jiemus + 123] = 0;
        LED_JIEMU_SHUXING[jiemus + 124] = 0;
        LED_JIEMU_SHUXING[jiemus + 125] = 0;
        LED_JIEMU_SHUXING[jiemus + 126] = 0;
        // Both arrays must have at least two entries, since indices 0 and 1 are read whatever the
        // area count.
        int[] areaBorderPlayType = borderTypeBean.getAreaBorderPlayType();
        int[] areaBorderSpeed = borderTypeBean.getAreaBorderSpeed();
        LED_JIEMU_SHUXING[jiemus + 107] = areaBorderPlayType[0];
        LED_JIEMU_SHUXING[jiemus + 108] = areaBorderPlayType[1];

        LED_JIEMU_SHUXING[jiemus + 109] = 3;
        LED_JIEMU_SHUXING[jiemus + 110] = 3;
        LED_JIEMU_SHUXING[jiemus + 111] = 3;
        LED_JIEMU_SHUXING[jiemus + 112] = 3;

        LED_JIEMU_SHUXING[jiemus + 113] = areaBorderSpeed[0];
        LED_JIEMU_SHUXING[jiemus + 114] = areaBorderSpeed[1];
        LED_JIEMU_SHUXING[jiemus + 115] = 0;
        LED_JIEMU_SHUXING[jiemus + 116] = 0;
        LED_JIEMU_SHUXING[jiemus + 117] = 0;
        LED_JIEMU_SHUXING[jiemus + 118] = 0;

        // Screen id below 1 sends the plain run length; other ids send lsbkchangzs, which ClsLsbk
        // may have raised to a fixed larger value.
        if (xianshiping_id < 1) {
            LED_JIEMU_SHUXING[jiemus + 119] = lsbk.lsbkchang / 256;
            LED_JIEMU_SHUXING[jiemus + 120] = lsbk.lsbkchang % 256;
        } else {
            LED_JIEMU_SHUXING[jiemus + 119] = lsbk.lsbkchangzs / 256;
            LED_JIEMU_SHUXING[jiemus + 120] = lsbk.lsbkchangzs % 256;
        }
        // Index i*128 is the base index of the next program's block; no block writes its own base
        // index, so the blocks do not overwrite each other.
        for (int j = 127; j <= 128; j++) {
            LED_JIEMU_SHUXING[jiemus + j] = 0;
        }
    }


    /**
     * Builds a weekday bit set, Monday at bit 7 down to Sunday at bit 1 with bit 0 unused. Every
     * flag is fixed to true, so the result is always 254.
     */
    private int weekPlayType() {
        int xqh = 0;
        boolean mondayPlay = true;
        boolean tuesdayPlay = true;
        boolean wendsdayPlay = true;
        boolean thursdayPlay = true;
        boolean fridayPlay = true;
        boolean saturdayPlay = true;
        boolean sundayPlay = true;
        if (mondayPlay) {
            xqh = xqh + 128;
        }
        if (tuesdayPlay) {
            xqh = xqh + 64;
        }
        if (wendsdayPlay) {
            xqh = xqh + 32;
        }
        if (thursdayPlay) {
            xqh = xqh + 16;
        }
        if (fridayPlay) {
            xqh = xqh + 8;
        }
        if (saturdayPlay) {
            xqh = xqh + 4;
        }
        if (sundayPlay) {
            xqh = xqh + 2;
        }
        return xqh;
    }

    /**
     * Holds the date slots as static constants and builds per-call objects for play periods 2 to
     * 5.
     */
    private static class ClsStartEndTime {
        /**
         * Each static final date field is computed once at class initialisation, not per call;
         * begin and end dates are both the current date.
         */
        static final int beginFixPlayTimeYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
        static final int beginFixPlayTimeMonth = Calendar.getInstance()
                .get(Calendar.MONTH) + 1;
        static final int beginFixPlayTimeDay = Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH);
        static final int endFixPlayTimeYear = Calendar.getInstance()
                .get(Calendar.YEAR) % 100;
        static final int endFixPlayTimeMonth = Calendar.getInstance()
                .get(Calendar.MONTH) + 1;
        static final int endFixPlayTimeDay = Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH);

        /**
         * All time constants are zero, so every object getInstance returns has zero hours and
         * minutes.
         */
        static final int sBeginPlay1Hour = 0;
        static final int sBeginPlay1Minute = 0;
        static final int sEndPlay1Hour = 0;
        static final int sEndPlay1Minute = 0;

        static final int sBeginPlay2Hour = 0;
        static final int sBeginPlay2Minute = 0;
        static final int sBeginPlay3Hour = 0;
        static final int sBeginPlay3Minute = 0;
        static final int sBeginPlay4Hour = 0;
        static final int sBeginPlay4Minute = 0;
        static final int sBeginPlay5Hour = 0;
        static final int sBeginPlay5Minute = 0;

        static final int sEndPlay2Hour = 0;
        static final int sEndPlay2Minute = 0;
        static final int sEndPlay3Hour = 0;
        static final int sEndPlay3Minute = 0;
        static final int sEndPlay4Hour = 0;
        static final int sEndPlay4Minute = 0;
        static final int sEndPlay5Hour = 0;
        static final int sEndPlay5Minute = 0;

        public int beginPlay2Hour;
        public int beginPlay2Minute;
        public int beginPlay3Hour;
        public int beginPlay3Minute;
        public int beginPlay4Hour;
        public int beginPlay4Minute;
        public int beginPlay5Hour;
        public int beginPlay5Minute;

        public int endPlay2Hour;
        public int endPlay2Minute;
        public int endPlay3Hour;
        public int endPlay3Minute;
        public int endPlay4Hour;
        public int endPlay4Minute;
        public int endPlay5Hour;
        public int endPlay5Minute;

        /**
         * For each period n from 2 to 5, the object gets period n's constants only when
         * playTimeCnt is at least n; otherwise it gets period 1's constants.
         */
        public static ClsStartEndTime getInstance(int playTimeCnt) {
            ClsStartEndTime r = new ClsStartEndTime();

            if (playTimeCnt > 1) {
                r.beginPlay2Hour = sBeginPlay2Hour;
                r.beginPlay2Minute = sBeginPlay2Minute;
                r.endPlay2Hour = sEndPlay2Hour;
                r.endPlay2Minute = sEndPlay2Minute;
            } else {
                r.beginPlay2Hour = sBeginPlay1Hour;
                r.beginPlay2Minute = sBeginPlay1Minute;
                r.endPlay2Hour = sEndPlay1Hour;
                r.endPlay2Minute = sEndPlay1Minute;
            }
            if (playTimeCnt > 2) {
                r.beginPlay3Hour = sBeginPlay3Hour;
                r.beginPlay3Minute = sBeginPlay3Minute;
                r.endPlay3Hour = sEndPlay3Hour;
                r.endPlay3Minute = sEndPlay3Minute;
            } else {
                r.beginPlay3Hour = sBeginPlay1Hour;
                r.beginPlay3Minute = sBeginPlay1Minute;
                r.endPlay3Hour = sEndPlay1Hour;
                r.endPlay3Minute = sEndPlay1Minute;
            }
            if (playTimeCnt > 3) {
                r.beginPlay4Hour = sBeginPlay4Hour;
                r.beginPlay4Minute = sBeginPlay4Minute;
                r.endPlay4Hour = sEndPlay4Hour;
                r.endPlay4Minute = sEndPlay4Minute;
            } else {
                r.beginPlay4Hour = sBeginPlay1Hour;
                r.beginPlay4Minute = sBeginPlay1Minute;
                r.endPlay4Hour = sEndPlay1Hour;
                r.endPlay4Minute = sEndPlay1Minute;
            }
            if (playTimeCnt > 4) {
                r.beginPlay5Hour = sBeginPlay5Hour;
                r.beginPlay5Minute = sBeginPlay5Minute;
                r.endPlay5Hour = sEndPlay5Hour;
                r.endPlay5Minute = sEndPlay5Minute;
            } else {
                r.beginPlay5Hour = sBeginPlay1Hour;
                r.beginPlay5Minute = sBeginPlay1Minute;
                r.endPlay5Hour = sEndPlay1Hour;
                r.endPlay5Minute = sEndPlay1Minute;
            }
            return r;
        }
    }

    /**
     * 流水数据类
     */
    private class ClsLsbk {
        /**
         * Run length for the program border; the constructor fills it from the colour mode and
         * border width.
         */
        int lsbkchang = 0;
        /**
         * Run length used when the screen id is 1 or more: it starts equal to lsbkchang and is
         * raised when area borders exist or the screen id is positive.
         */
        int lsbkchangzs = 0;
        int liushuibiankuandu = 0;
        int liushuibianshijicha = 0;

        /**
         * Table by colour mode and border width. Mode 1 gives 512, 256 or 128; COLOR_SCREEN_2
         * gives 768, 384 or 192; other modes give 256, 128 or 64 for widths over 8, 5 to 8, and 1
         * to 4. A zero width gives 0.
         */
        public ClsLsbk(int programBorderPoints, int[] areaBorderPoints) {
            this.lsbkchang = 0;
            this.lsbkchangzs = 0;
            if (programBorderPoints > 0) {
                if (C.screenParaColor == 1) {
                    if (programBorderPoints > 8) {
                        this.lsbkchang = 512;
                        // Over 8 and from 1 to 4 the diff value is 1; from 5 to 8 it is 2.
                        this.liushuibiankuandu = 8;
                        this.liushuibianshijicha = 1;
                    } else if (programBorderPoints > 4) {
                        this.lsbkchang = 256;
                        this.liushuibiankuandu = 8;
                        this.liushuibianshijicha = 2;
                    } else {
                        this.lsbkchang = 128;
                        this.liushuibiankuandu = 4;
                        this.liushuibianshijicha = 1;
                    }
                } else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
                    if (programBorderPoints > 8) {
                        this.lsbkchang = 768;
                        this.liushuibiankuandu = 8;
                        this.liushuibianshijicha = 1;
                    } else if (programBorderPoints > 4) {
                        this.lsbkchang = 384;
                        this.liushuibiankuandu = 8;
                        this.liushuibianshijicha = 2;
                    } else {
                        this.lsbkchang = 192;
                        this.liushuibiankuandu = 4;
                        this.liushuibianshijicha = 1;
                    }
                } else {
                    if (programBorderPoints > 8) {
                        this.lsbkchang = 256;
                        this.liushuibiankuandu = 8;
                        this.liushuibianshijicha = 1;
                    } else if (programBorderPoints > 4) {
                        this.lsbkchang = 128;
                        this.liushuibiankuandu = 8;
                        this.liushuibianshijicha = 2;
                    } else {
                        this.lsbkchang = 64;
                        this.liushuibiankuandu = 4;
                        this.liushuibianshijicha = 1;
                    }
                }
            } else {
                this.lsbkchang = 0;
                this.liushuibiankuandu = 0;
                this.liushuibianshijicha = 0;
            }
            // Any area with a positive border height lifts a zero run length to 5, and an existing
            // value is kept. The loop reads areaBorderPoints from index 0 to fenquCnt-1.
            this.lsbkchangzs = this.lsbkchang;
            for (int k = 1; k <= fenquCnt; k++) {
                if (areaBorderPoints[k - 1] > 0) {
                    if (this.lsbkchangzs == 0) {
                        this.lsbkchangzs = 5;
                    }
                }
            }
            // A positive run length on a screen id above 0 replaces both values: 768 and 5376 in
            // COLOR_SCREEN_2, otherwise 256 and 1792.
            if (this.lsbkchangzs > 0 && xianshiping_id > 0) {
                if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
                    this.lsbkchang = 256 * 3;
                    this.lsbkchangzs = 21 * 256;
                } else {
                    this.lsbkchang = 256;
                    this.lsbkchangzs = 7 * 256;
                }
            }
        }
    }
}
