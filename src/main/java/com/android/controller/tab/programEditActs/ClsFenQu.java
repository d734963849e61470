/*
 * Fills one display area's fixed-size parameter record inside the shared buffer
 * clsJieMu.jms.LED_Disp_DATA. The area's layout and style come from the parent ClsFenQus, and the
 * program geometry comes from clsJieMu.jms. setFenQu computes the record base from flashjiemu and
 * the area index, then writes the record's fields in sequence: type, colour, position and size,
 * content length, then effect or clock settings. After those come the clock and week coordinates,
 * the hand and countdown values, four addresses (each split into a 4-bit high part and 16 bits)
 * and the border bit masks. Most multi-byte numbers are stored high byte first, as value / 256
 * followed by value % 256. Besides the buffer, the method resets and recomputes border correction
 * values held in this object and in fqs, and leaves them set after the call.
 */
package com.android.controller.tab.programEditActs;

import com.android.controller.R;
import com.android.controller.bean.ProgramTimeTypeBean;
import com.android.controller.global.C;
import com.android.controller.global.ConstUtils;

import java.util.List;

/**
 * 分区
 */
public class ClsFenQu {
    /**
     * Parent whose per-area arrays (types, effects, heights, clock coordinates, colour names) feed
     * the record, and whose right and BC border correction arrays setFenQu overwrites for this
     * area.
     */
    private ClsFenQus fqs;        // 父分区类
    /**
     * Buffer index just before this program's area records; setFenQu adds 1 before applying the
     * per-area stride.
     */
    public int flashjiemu;        // 分区在数据里的偏移量
    /**
     * Passed as a string to queryProgramTimeTypeById to choose the type byte of every area after
     * the first.
     */
    public int programId;            // 节目id
    /**
     * Only the value 1 has an effect in setFenQu: it sets borderShiftX to 1, which moves the year,
     * week and dial centre X values one point left.
     */
    public int programBorderWidth;
    /**
     * Indexed by fenqu_id, so only area indices 0 and 1 fit; setFenQu resets the entry and sets it
     * to 4 only when the program border is 2 to 7 points.
     */
    int[] leftBorderDataCorrect = new int[2]; // 左边框数据纠正  至多两个分区
    /**
     * 构造
     *
     * @param flashjiemu
     * @param programId
     */
    public ClsFenQu(int flashjiemu, int programId, int programBorderWidth, ClsFenQus fqs) {
        // Only stores the arguments; nothing is written to the buffer until setFenQu runs.
        this.flashjiemu = flashjiemu;
        this.programId = programId;
        this.programBorderWidth = programBorderWidth;
        this.fqs = fqs;
    }

    /**
     * 设置分区
     *
     * @param i        第多少个节目
     * @param fenqu_id 分区的编号
     */
    public void setFenQu(int i, int fenqu_id, ClsJieMu clsJieMu) {
        // i is the 1-based program number, so every per-program table lookup uses row i - 1.
        // fenqu_id selects the column in those tables, the slot in the fqs arrays and the record
        // position in the buffer.
        int lssj = 0;
        int gaob = 0; // 高度修改
        int areaAddX1;
        int borderShiftX = 0;
        int[] areaAnimationSpeed = new int[2];
        int[] areaClearPlayAct = new int[2];
        int[] areaClearSpeed = new int[2];
        int[] daojishiDay = new int[2];
        int[] daojishiHour = new int[2];
        int[] daojishiMinute = new int[2];
        int[] daojishiSecond = new int[2];
        int[] duiLianEffect = new int[2]; // 对联特效
        int[] djsTargetYear = new int[2]; // 倒计时年内容
        int[] djsTargetMonth = new int[2]; // 倒计时月内容
        int[] djsTargetDay = new int[2]; // 倒计时日内容
        int[] djsTargetHour = new int[2]; // 倒计时时内容
        int[] djsTargetMinute = new int[2]; // 倒计时分内容
        int[] djsTargetSecond = new int[2]; // 倒计时秒内容
        // 数字时钟显示样式区分时辰
        int[] areaClockShicha = new int[2];
        int[] areaClockShichaHour = new int[2];
        int[] areaClockShichaMinute = new int[2];
        // 模拟指针
        int[] areaHourHandSize = new int[]{0, 2};
        int[] areaMinuteHandSize = new int[]{0, 2};
        int[] areaSecondHandSize = new int[]{0, 1};
        String[] areaSecondHandColor = new String[]{"红色", "红色"};// 默认红色
        String[] areaHourHandColor = new String[]{"红色", "红色"};// 默认红色
        String[] areaMinuteHandColor = new String[]{"红色", "红色"};// 默认红色
        // pColor "0", "1" or "2" picks one colour name for all three clock hands; any other value
        // keeps the defaults set just above. These names become codes 1, 2 or 3 near the end of
        // the method.
        if (fqs.program.getpColor().equals("0")) {
            areaSecondHandColor = new String[]{"红色", "红色"};
            areaHourHandColor = new String[]{"红色", "红色"};
            areaMinuteHandColor = new String[]{"红色", "红色"};
        } else if (fqs.program.getpColor().equals("1")) {
            areaSecondHandColor = new String[]{"绿色", "绿色"};
            areaHourHandColor = new String[]{"绿色", "绿色"};
            areaMinuteHandColor = new String[]{"绿色", "绿色"};
        } else if (fqs.program.getpColor().equals("2")) {
            areaSecondHandColor = new String[]{"黄色", "黄色"};
            areaHourHandColor = new String[]{"黄色", "黄色"};
            areaMinuteHandColor = new String[]{"黄色", "黄色"};
        }
        // 分区边框宽度为1时的修正
        if (programBorderWidth == 1) {
            // borderShiftX becomes 1 here and is later subtracted from the year X, week X and dial
            // centre X before they are sent.
            borderShiftX = 1;
            if (clsJieMu.jms.programAreaY[i - 1][fenqu_id] == 0) {
                gaob = gaob + 1;
            }
            if (clsJieMu.jms.programAreaY[i - 1][fenqu_id] + fqs.programAreaHeights[fenqu_id] == clsJieMu.jms.xianshiPG) {
                gaob = gaob + 1;
            }
        }

        // Each area record has a stride of 1 + 4 + 67 + 4 + 9 = 85 entries starting at flashjiemu
        // + 1. For example, flashjiemu = 100 puts area 0 at 101 and area 1 at 186. The writes
        // below use offsets 0 through 82 of that record.
        int iii = flashjiemu + 1 + (1 + 4 + 67 + 4 + 9) * fenqu_id;

        if (programBorderWidth == 1) {
            borderShiftX = 1;
        }
        // 分区类型 分区1的分区类型首字节为2
        int kk = 0;
        // The first area always gets type 2. Other areas read the program's first time type row:
        // no row gives 6; empty, whitespace or "0" gives 2; "1" or "2" gives 7; "3" or "4" gives
        // 6. Any other text leaves kk at 0. Values are trimmed before comparing.
        if (fenqu_id == 0) {
            kk = 2;
        }
        else {
            List<ProgramTimeTypeBean> programTimeType = clsJieMu.jms.dbHelper.queryProgramTimeTypeById(clsJieMu.jms.dbHelper.getReadableDatabase(), programId + "");
            if (programTimeType == null || programTimeType.size() == 0) {
                // 没有显示时间点
                kk = 6;
            } else {
                ProgramTimeTypeBean timeBean = programTimeType.get(0);
                String timeType = timeBean.getTimeType();
                if (timeType == null || timeType.trim().equals("") || timeType.trim().equals("0")) {
                    // 没有显示时间点
                    kk = 2;
                } else if (timeType.trim().equals("1") || timeType.trim().equals("2")) {
                    kk = 7;
                } else if (timeType.trim().equals("3") || timeType.trim().equals("4")) {
                    kk = 6;
                }
            }
        }

        clsJieMu.jms.LED_Disp_DATA[iii] = kk;

        // 分区颜色
        String[] colorNames;
        // pColor is parsed as an integer and used both to choose the string array and as the index
        // into it, so it must be a numeric string within that array's range; a non-numeric value
        // throws NumberFormatException. A name other than 红, 绿 or 黄 leaves offset 1 unwritten.
        if (Integer.parseInt(fqs.program.getpColor()) > 0) {
            colorNames = clsJieMu.jms.programEditActivity.getResources().getStringArray(R.array.color_double_color_array);
        } else {
            colorNames = clsJieMu.jms.programEditActivity.getResources().getStringArray(R.array.color_single_color_array);
        }
        if (colorNames[Integer.parseInt(fqs.program.getpColor())].equals("红")) {
            clsJieMu.jms.LED_Disp_DATA[iii + 1] = 1;
        } else if (colorNames[Integer.parseInt(fqs.program.getpColor())].equals("绿")) {
            clsJieMu.jms.LED_Disp_DATA[iii + 1] = 2;
        } else if (colorNames[Integer.parseInt(fqs.program.getpColor())].equals("黄")) {
            clsJieMu.jms.LED_Disp_DATA[iii + 1] = 3;
        }

        // Offsets 2 and 3 hold the area X as a 16-bit big-endian value, so X = 300 gives 1 and 44.
        // areaAddX1 keeps the same X for the start address computed near the end.
        areaAddX1 = clsJieMu.jms.programAreaX[i - 1][fenqu_id];
        clsJieMu.jms.LED_Disp_DATA[iii + 2] = clsJieMu.jms.programAreaX[i - 1][fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 3] = clsJieMu.jms.programAreaX[i - 1][fenqu_id] % 256;

        // The Y sent at offsets 4 and 5 is moved down by fqs.areaBorderWidth. The height below
        // instead subtracts jms.areaBorderPoints once for the top and once for the bottom.
        int dangqianY = clsJieMu.jms.programAreaY[i - 1][fenqu_id] + fqs.areaBorderWidth[fenqu_id];

        clsJieMu.jms.LED_Disp_DATA[iii + 4] = dangqianY / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 5] = dangqianY % 256;

        // 分区高度减去上下边框
        lssj = fqs.programAreaHeights[fenqu_id] - clsJieMu.jms.areaBorderPoints[fenqu_id] - clsJieMu.jms.areaBorderPoints[fenqu_id];
        // Example: height 32 with a 2-point area border gives 32 - 2 - 2 = 28, sent as 0 and 28.
        clsJieMu.jms.LED_Disp_DATA[iii + 6] = lssj / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 7] = lssj % 256;

        // 节目边框的前后补位字节
        int qianbu_byte = 255;
        int houbu_byte = 255;
        // Both defaults are 255. For a program border of 1 to 7 points, qianbu_byte becomes 255
        // shifted left by 8 - points with no masking (4 points give 4080), and houbu_byte becomes
        // 255 >> points (4 points give 15). qianbu_byte stays above zero in every case, so the
        // length test further down reduces to the program border being 4 to 7 points.
        if (fqs.programBorderPoints > 0 && fqs.programBorderPoints < 8) {
            qianbu_byte = qianbu_byte << (8 - fqs.programBorderPoints);
            houbu_byte = houbu_byte >> fqs.programBorderPoints;
        }

        // The width at offsets 8 and 9 depends only on the border sizes. With a 4-point program
        // border it is width - 8 when the area border is also 4, and width + 8 when the area
        // border is smaller; otherwise it is the plain width. A 64-point area thus sends 56, 72 or
        // 64.
        if (fqs.areaEffectsNO[fenqu_id] == 2 || fqs.areaEffectsNO[fenqu_id] == 3) {
            if (fqs.programBorderPoints == 4 && clsJieMu.jms.areaBorderPoints[fenqu_id] == 4) {
                clsJieMu.jms.LED_Disp_DATA[iii + 8] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] - 8) / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 9] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] - 8) % 256;
            } else if (fqs.programBorderPoints == 4 && clsJieMu.jms.areaBorderPoints[fenqu_id] < 4) {
                clsJieMu.jms.LED_Disp_DATA[iii + 8] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + 8) / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 9] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + 8) % 256;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + 8] = clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 9] = clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] % 256;
            }

        } else {
            if (fqs.programBorderPoints == 4 && clsJieMu.jms.areaBorderPoints[fenqu_id] == 4) {
                clsJieMu.jms.LED_Disp_DATA[iii + 8] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] - 8) / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 9] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] - 8) % 256;
            } else if (fqs.programBorderPoints == 4 && clsJieMu.jms.areaBorderPoints[fenqu_id] < 4) {

                clsJieMu.jms.LED_Disp_DATA[iii + 8] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + 8) / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 9] = (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + 8) % 256;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + 8] = clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 9] = clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] % 256;
            }


        }

        // 显示信息区占数据长度
        int areaInfoRealLen;
        // Offsets 10 and 11 hold the content length. Types containing 动画, 炫彩字 or 图片 send the page
        // count, and types containing 表盘时钟 or 数字时钟 send 1 and 1.
        if (fqs.areaType[fenqu_id].indexOf("动画") >= 0 || fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0
                || fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            areaInfoRealLen = clsJieMu.areaInfoPageCnt[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + 10] = areaInfoRealLen / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + 11] = areaInfoRealLen % 256;
        } else if (fqs.areaType[fenqu_id].indexOf("表盘时钟") >= 0 || fqs.areaType[fenqu_id].indexOf("数字时钟") >= 0) {
            clsJieMu.jms.LED_Disp_DATA[iii + 10] = 1;
            clsJieMu.jms.LED_Disp_DATA[iii + 11] = 1;
        } else {
            // Other areas choose by effect. Names containing 连续左移 or 连续右移 send areaInfoLength,
            // plus 8 when the program border is 4 to 7 points. 连续上移 and 连续下移 must match exactly
            // and send pages times the inner height. 静止 sends 0 and 1, and any other effect sends
            // the page count.
            if (fqs.areaEffects[fenqu_id].indexOf("连续左移") >= 0 || fqs.areaEffects[fenqu_id].indexOf("连续右移") >= 0) {
                if (((qianbu_byte > 0) || (houbu_byte > 0)) && fqs.programBorderPoints > 3 && fqs.programBorderPoints < 8) {
                    areaInfoRealLen = fqs.areaInfoLength[fenqu_id] + 8;
                    clsJieMu.jms.LED_Disp_DATA[iii + 10] = areaInfoRealLen / 256;
                    clsJieMu.jms.LED_Disp_DATA[iii + 11] = areaInfoRealLen % 256;
                } else {
                    areaInfoRealLen = fqs.areaInfoLength[fenqu_id];
                    clsJieMu.jms.LED_Disp_DATA[iii + 10] = areaInfoRealLen / 256;
                    clsJieMu.jms.LED_Disp_DATA[iii + 11] = areaInfoRealLen % 256;
                }
            } else if (fqs.areaEffects[fenqu_id].equals("连续上移") || fqs.areaEffects[fenqu_id].equals("连续下移")) {
                // Example: 3 pages in a 32-point-high area with a 2-point area border give 3 × (32
                // - 4) = 84, sent as 0 and 84.
                areaInfoRealLen = clsJieMu.areaInfoPageCnt[fenqu_id] * (fqs.programAreaHeights[fenqu_id] - clsJieMu.jms.areaBorderPoints[fenqu_id] * 2);
                clsJieMu.jms.LED_Disp_DATA[iii + 10] = areaInfoRealLen / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 11] = areaInfoRealLen % 256;
            } else if (fqs.areaEffects[fenqu_id].equals("静止")) {
                areaInfoRealLen = 1;
                // 静止没有滚屏所以用1表示
                clsJieMu.jms.LED_Disp_DATA[iii + 10] = 0;
                clsJieMu.jms.LED_Disp_DATA[iii + 11] = 1;
            } else {
                areaInfoRealLen = clsJieMu.areaInfoPageCnt[fenqu_id];
                clsJieMu.jms.LED_Disp_DATA[iii + 10] = areaInfoRealLen / 256;
                clsJieMu.jms.LED_Disp_DATA[iii + 11] = areaInfoRealLen % 256;
            }
        }

        // 时钟类分区为字体，其他分区为特技
        if (fqs.areaType[fenqu_id].indexOf("单行文本") < 0 && fqs.areaType[fenqu_id].indexOf("多行文本") < 0 &&
                fqs.areaType[fenqu_id].indexOf("字幕") < 0 && fqs.areaType[fenqu_id].indexOf("图文") < 0 &&
                fqs.areaType[fenqu_id].indexOf("表格") < 0 && fqs.areaType[fenqu_id].indexOf("动画") < 0 &&
                fqs.areaType[fenqu_id].indexOf("炫彩字") < 0 && fqs.areaType[fenqu_id].indexOf("图片") < 0) {
            // A type containing none of the eight text, image and animation names is treated as a
            // clock, and offset 12 carries its font flag: 1 for 黑体, otherwise 0. The same
            // eight-name test picks the clock branch for offsets 13 and 14.
            if (fqs.areaClockFont[fenqu_id].equals("黑体")) {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 1;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 0;
            }
        } else {
            // Non-clock areas map five effect names to the fixed codes 28, 27, 29, 30 and 8; any
            // other effect sends areaEffectsNO unchanged.
            if (fqs.areaEffects[fenqu_id].equals("向上移")) {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 28;
            } else if (fqs.areaEffects[fenqu_id].equals("向下移")) {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 27;
            } else if (fqs.areaEffects[fenqu_id].equals("向左移")) {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 29;
            } else if (fqs.areaEffects[fenqu_id].equals("向右移")) {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 30;
            } else if (fqs.areaEffects[fenqu_id].equals("向上镭射")) {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = 8;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + 12] = fqs.areaEffectsNO[fenqu_id];
            }
        }

        // 时钟类分区为字体大小，其他分区为移动速度
        if (fqs.areaType[fenqu_id].indexOf("单行文本") < 0 && fqs.areaType[fenqu_id].indexOf("多行文本") < 0 &&
                fqs.areaType[fenqu_id].indexOf("字幕") < 0 && fqs.areaType[fenqu_id].indexOf("图文") < 0 &&
                fqs.areaType[fenqu_id].indexOf("表格") < 0 && fqs.areaType[fenqu_id].indexOf("动画") < 0 &&
                fqs.areaType[fenqu_id].indexOf("炫彩字") < 0 && fqs.areaType[fenqu_id].indexOf("图片") < 0) {
            // Clock font size 12 sends 0, size 32 sends 2, and any other size sends 1.
            if (fqs.areaClockFontSize[fenqu_id] == 12) {
                clsJieMu.jms.LED_Disp_DATA[iii + 13] = 0;
            } else if (fqs.areaClockFontSize[fenqu_id] == 32) {
                clsJieMu.jms.LED_Disp_DATA[iii + 13] = 2;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + 13] = 1;
            }
        } else {
            if (fqs.areaType[fenqu_id].indexOf("动画") >= 0 || fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 ||
                    fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
                clsJieMu.jms.LED_Disp_DATA[iii + 13] = areaAnimationSpeed[fenqu_id] + 1;
            } else {
                if (fqs.areaEffectsNO[fenqu_id] == 2 || fqs.areaEffectsNO[fenqu_id] == 3) {
                    // Text areas send the move speed plus 1, then scale it by screen width: up to
                    // 64 points ×6, up to 128 ×4, up to 256 ×2, and wider screens unscaled.
                    // Example: speed 2 on a 128-point screen gives 3 × 4 = 12.
                    clsJieMu.jms.LED_Disp_DATA[iii + 13] = (fqs.areaTejiMoveSpeed[fenqu_id] + 1);
                } else {
                    clsJieMu.jms.LED_Disp_DATA[iii + 13] = (fqs.areaTejiMoveSpeed[fenqu_id] + 1);
                }
                // 屏宽不大于64点时，分区特技移动速度翻6倍
                if (clsJieMu.jms.screenWidthPx <= 64) {
                    clsJieMu.jms.LED_Disp_DATA[iii + 13] = clsJieMu.jms.LED_Disp_DATA[iii + 13] * 6;
                } else if (clsJieMu.jms.screenWidthPx <= 128) {
                    clsJieMu.jms.LED_Disp_DATA[iii + 13] = clsJieMu.jms.LED_Disp_DATA[iii + 13] * 4;
                } else if (clsJieMu.jms.screenWidthPx <= 256) {
                    clsJieMu.jms.LED_Disp_DATA[iii + 13] = clsJieMu.jms.LED_Disp_DATA[iii + 13] * 2;
                }
            }
        }

        // 时钟类分区为时钟样式，其他分区为停留时间
        if (fqs.areaType[fenqu_id].indexOf("单行文本") < 0 && fqs.areaType[fenqu_id].indexOf("多行文本") < 0 &&
                fqs.areaType[fenqu_id].indexOf("字幕") < 0 && fqs.areaType[fenqu_id].indexOf("图文") < 0 &&
                fqs.areaType[fenqu_id].indexOf("表格") < 0 && fqs.areaType[fenqu_id].indexOf("动画") < 0 &&
                fqs.areaType[fenqu_id].indexOf("炫彩字") < 0 && fqs.areaType[fenqu_id].indexOf("图片") < 0) {
            // Offset 14 is the clock style for clocks, 0 for the 动画, 炫彩字 and 图片 types, and the
            // stay time for the remaining text areas.
            clsJieMu.jms.LED_Disp_DATA[iii + 14] = fqs.areaClockStyle[fenqu_id];
        } else if (fqs.areaType[fenqu_id].indexOf("动画") >= 0 || fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            clsJieMu.jms.LED_Disp_DATA[iii + 14] = 0;
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + 14] = fqs.areaStayTime[fenqu_id];
        }

        // 分区清屏方式
        if (fqs.areaType[fenqu_id].indexOf("单行文本") >= 0 || fqs.areaType[fenqu_id].indexOf("多行文本") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("字幕") >= 0 || fqs.areaType[fenqu_id].indexOf("图文") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("表格") >= 0 || fqs.areaType[fenqu_id].indexOf("动画") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 || fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            // Offset 15 is the clear action for the eight text and image types. A 计数器 area packs
            // four countdown flags as day × 8 + hour × 4 + minute × 2 + second, so 1, 0, 1, 1
            // gives 11. Other clocks send areaClockSFMStyle.
            clsJieMu.jms.LED_Disp_DATA[iii + 15] = areaClearPlayAct[fenqu_id];
        } else {
            if (fqs.areaType[fenqu_id].indexOf("计数器") >= 0) {
                clsJieMu.jms.LED_Disp_DATA[iii + 15] = daojishiDay[fenqu_id] * 8 + daojishiHour[fenqu_id] * 4 + daojishiMinute[fenqu_id] * 2 + daojishiSecond[fenqu_id];
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + 15] = fqs.areaClockSFMStyle[fenqu_id];
            }
        }

        // 分区清屏速度
        if (fqs.areaType[fenqu_id].indexOf("单行文本") >= 0 || fqs.areaType[fenqu_id].indexOf("多行文本") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("字幕") >= 0 || fqs.areaType[fenqu_id].indexOf("图文") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("表格") >= 0 || fqs.areaType[fenqu_id].indexOf("动画") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 || fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            // Offset 16 is the clear speed for the text and image types and the week style for
            // clocks.
            clsJieMu.jms.LED_Disp_DATA[iii + 16] = areaClearSpeed[fenqu_id];
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + 16] = fqs.areaClockWeekStyle[fenqu_id];
        }

        // 对联特效或时钟年的横坐标
        int clockXBase = 0;
        if (fqs.areaType[fenqu_id].indexOf("单行文本") >= 0 || fqs.areaType[fenqu_id].indexOf("多行文本") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("字幕") >= 0 || fqs.areaType[fenqu_id].indexOf("图文") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("表格") >= 0 || fqs.areaType[fenqu_id].indexOf("动画") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 || fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            // Text and image areas send 0 followed by duiLianEffect at offsets 17 and 18. Offset
            // 82 is written only in the clock branch below.
            clsJieMu.jms.LED_Disp_DATA[iii + 17] = 0;
            clsJieMu.jms.LED_Disp_DATA[iii + 18] = duiLianEffect[fenqu_id];
        } else {
            // Clock X positions are sent as X / 8 in 16 bits, which covers X up to 65536 × 8 - 1 =
            // 524287. For a larger X, clockXBase becomes X rounded down to a multiple of 524288 and
            // slot 82 takes (X / 8) >> 16. Each later check overwrites the earlier ones, so the
            // last oversized value in the order second, minute, hour, day, month, year wins.
            // Example: X = 600000 gives slot 82 = 1, clockXBase = 524288, and (600000 - 524288) / 8
            // = 9464, sent as 36 and 248.
            clsJieMu.jms.LED_Disp_DATA[iii + 82] = 0x00;
            if (fqs.clockSecondX[fenqu_id] > (65536 * 8 - 1)) {
                clockXBase = fqs.clockSecondX[fenqu_id] / (65536 * 8) * (65536 * 8);
                clsJieMu.jms.LED_Disp_DATA[iii + 82] = (fqs.clockSecondX[fenqu_id] / 8) >> 16;
            }
            if (fqs.clockMinuteX[fenqu_id] > (65536 * 8 - 1)) {
                clockXBase = fqs.clockMinuteX[fenqu_id] / (65536 * 8) * (65536 * 8);
                clsJieMu.jms.LED_Disp_DATA[iii + 82] = (fqs.clockMinuteX[fenqu_id] / 8) >> 16;
            }
            if (fqs.clockHourX[fenqu_id] > (65536 * 8 - 1)) {
                clockXBase = fqs.clockHourX[fenqu_id] / (65536 * 8) * (65536 * 8);
                clsJieMu.jms.LED_Disp_DATA[iii + 82] = (fqs.clockHourX[fenqu_id] / 8) >> 16;
            }

            if (fqs.areaClockDayX[fenqu_id] > (65536 * 8 - 1)) {
                clockXBase = fqs.areaClockDayX[fenqu_id] / (65536 * 8) * (65536 * 8);
                clsJieMu.jms.LED_Disp_DATA[iii + 82] = (fqs.areaClockDayX[fenqu_id] / 8) >> 16;
            }
            if (fqs.areaClockMonthX[fenqu_id] > (65536 * 8 - 1)) {
                clockXBase = fqs.areaClockMonthX[fenqu_id] / (65536 * 8) * (65536 * 8);
                clsJieMu.jms.LED_Disp_DATA[iii + 82] = (fqs.areaClockMonthX[fenqu_id] / 8) >> 16;
            }
            if (fqs.areaClockYearX[fenqu_id] > (65536 * 8 - 1)) {
                clockXBase = fqs.areaClockYearX[fenqu_id] / (65536 * 8) * (65536 * 8);
                clsJieMu.jms.LED_Disp_DATA[iii + 82] = (fqs.areaClockYearX[fenqu_id] / 8) >> 16;
            }
            // The year X, like the week X, is moved one point left when programBorderWidth is 1
            // (borderShiftX = 1). The month, day and time X values are not moved.
            clsJieMu.jms.LED_Disp_DATA[iii + 17] = ((fqs.areaClockYearX[fenqu_id] - borderShiftX - clockXBase) / 8) / 256;
            // Example: year X 37 with borderShiftX 1 and a zero base gives 36 / 8 = 4, so offsets
            // 17 and 18 become 0 and 4.
            clsJieMu.jms.LED_Disp_DATA[iii + 18] = ((fqs.areaClockYearX[fenqu_id] - borderShiftX - clockXBase) / 8) % 256;
        }

        // Offsets 19 and 20 take the year Y for every area type, text areas included.
        clsJieMu.jms.LED_Disp_DATA[iii + 19] = fqs.areaClockYearY[fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 20] = fqs.areaClockYearY[fenqu_id] % 256;
        if (fqs.areaType[fenqu_id].indexOf("单行文本") >= 0 || fqs.areaType[fenqu_id].indexOf("多行文本") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("字幕") >= 0 || fqs.areaType[fenqu_id].indexOf("图文") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("表格") >= 0 || fqs.areaType[fenqu_id].indexOf("动画") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 || fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            // Text and image areas put the area width at offsets 21 and 22. Clocks put month X / 8
            // there, measured from clockXBase, with no borderShiftX.
            clsJieMu.jms.LED_Disp_DATA[iii + 21] = clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + 22] = clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] % 256;
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + 21] = ((fqs.areaClockMonthX[fenqu_id] - clockXBase) / 8) / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + 22] = ((fqs.areaClockMonthX[fenqu_id] - clockXBase) / 8) % 256;
        }
        // Offsets 23 and 24 carry areaClockYearY again, the same value as offsets 19 and 20.
        clsJieMu.jms.LED_Disp_DATA[iii + 23] = fqs.areaClockYearY[fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 24] = fqs.areaClockYearY[fenqu_id] % 256;

        // 年月日表盘数字时钟日的横坐标,8倍,16位
        clsJieMu.jms.LED_Disp_DATA[iii + 25] = ((fqs.areaClockDayX[fenqu_id] - clockXBase) / 8) / 256;
        // Example: day X 21 with a zero base gives 21 / 8 = 2 here and 21 % 8 = 5 at offset 31, so
        // the reader rebuilds 2 × 8 + 5 = 21.
        clsJieMu.jms.LED_Disp_DATA[iii + 26] = ((fqs.areaClockDayX[fenqu_id] - clockXBase) / 8) % 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 27] = fqs.areaClockDayY[fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 28] = fqs.areaClockDayY[fenqu_id] % 256;

        // 年月日表盘数字时钟的年月日横坐标余8数
        clsJieMu.jms.LED_Disp_DATA[iii + 29] = fqs.areaClockYearX[fenqu_id] % 8;
        clsJieMu.jms.LED_Disp_DATA[iii + 30] = fqs.areaClockMonthX[fenqu_id] % 8;
        clsJieMu.jms.LED_Disp_DATA[iii + 31] = fqs.areaClockDayX[fenqu_id] % 8;

        // 年月日表盘数字时钟的颜色
        if (fqs.ymdFontColor[fenqu_id].equals("绿色")) {
            // 绿色 sends 2, 黄色 sends 3, and any other name, including 红色, sends 1.
            clsJieMu.jms.LED_Disp_DATA[iii + 32] = 2;
        } else if (fqs.ymdFontColor[fenqu_id].equals("黄色")) {
            clsJieMu.jms.LED_Disp_DATA[iii + 32] = 3;
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + 32] = 1;
        }

        // 时分秒表盘数字时钟时的横坐标,8倍,16位
        clsJieMu.jms.LED_Disp_DATA[iii + 33] = ((fqs.clockHourX[fenqu_id] - clockXBase) / 8) / 256;
        // Hour, minute and second X use the same / 8 split against clockXBase as the date fields,
        // and are not shifted by borderShiftX.
        clsJieMu.jms.LED_Disp_DATA[iii + 34] = ((fqs.clockHourX[fenqu_id] - clockXBase) / 8) % 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 35] = fqs.clockHourY[fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 36] = fqs.clockHourY[fenqu_id] % 256;

        // 时分秒表盘数字时钟分的横坐标,8倍,16位
        clsJieMu.jms.LED_Disp_DATA[iii + 37] = ((fqs.clockMinuteX[fenqu_id] - clockXBase) / 8) / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 38] = ((fqs.clockMinuteX[fenqu_id] - clockXBase) / 8) % 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 39] = fqs.clockMinuteY[fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 40] = fqs.clockMinuteY[fenqu_id] % 256;

        // 时分秒表盘数字时钟秒的横坐标,8倍,16位
        clsJieMu.jms.LED_Disp_DATA[iii + 41] = ((fqs.clockSecondX[fenqu_id] - clockXBase) / 8) / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 42] = ((fqs.clockSecondX[fenqu_id] - clockXBase) / 8) % 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 43] = fqs.clockSecondY[fenqu_id] / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + 44] = fqs.clockSecondY[fenqu_id] % 256;

        // 时分秒表盘数字时钟的时分秒横坐标余8数
        clsJieMu.jms.LED_Disp_DATA[iii + 45] = fqs.clockHourX[fenqu_id] % 8;
        clsJieMu.jms.LED_Disp_DATA[iii + 46] = fqs.clockMinuteX[fenqu_id] % 8;
        clsJieMu.jms.LED_Disp_DATA[iii + 47] = fqs.clockSecondX[fenqu_id] % 8;

        // 时分秒表盘数字时钟的颜色
        if (fqs.areaType[fenqu_id].indexOf("计时") >= 0) {
            fqs.hmsFontColor[fenqu_id] = fqs.hmsFontColor[fenqu_id];
        }
        // Same name-to-code mapping as the date colour, written to offset 48.
        if (fqs.hmsFontColor[fenqu_id].equals("绿色")) {
            clsJieMu.jms.LED_Disp_DATA[iii + 48] = 2;
        } else if (fqs.hmsFontColor[fenqu_id].equals("黄色")) {
            clsJieMu.jms.LED_Disp_DATA[iii + 48] = 3;
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + 48] = 1;
        }

        // 计时分区为倒计时目标时间，其他分区为星期的坐标和颜色
        if (fqs.areaType[fenqu_id].indexOf("计时") >= 0) {
            // For types containing 计时, offsets 49 to 57 carry the countdown target. Offsets 49 and
            // 51 are zero high bytes before the year and the month, and day, hour, minute and
            // second follow at 54 to 57. Offset 53 is skipped here because it is written after
            // this block for every type, holding the week X remainder.
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 1)] = 0;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 2)] = djsTargetYear[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 3)] = 0;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 4)] = djsTargetMonth[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 6)] = djsTargetDay[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 7)] = djsTargetHour[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 8)] = djsTargetMinute[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 9)] = djsTargetSecond[fenqu_id];
        } else {
            // 星期的横坐标x,8倍,16位
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 1)] = ((fqs.clockWeekX[fenqu_id] - borderShiftX - clockXBase) / 8) / 256;
            // Example: week X 41 with borderShiftX 1 gives 40 / 8 = 5, sent as 0 and 5 at offsets
            // 49 and 50, and 40 % 8 = 0 at offset 53.
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 2)] = ((fqs.clockWeekX[fenqu_id] - borderShiftX - clockXBase) / 8) % 256;
            // 星期的纵坐标Y
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 3)] = fqs.clockWeekY[fenqu_id] / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 4)] = fqs.clockWeekY[fenqu_id] % 256;

            // 星期表盘数字时钟的颜色
            if (fqs.clockWeekFontColor[fenqu_id].equals("绿色")) {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 6)] = 2;
            } else if (fqs.clockWeekFontColor[fenqu_id].equals("黄色")) {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 6)] = 3;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 6)] = 1;
            }

            // 时辰标志、时辰的时和分
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 7)] = areaClockShicha[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 8)] = areaClockShichaHour[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 9)] = areaClockShichaMinute[fenqu_id];
        }

        // 星期横坐标余8数
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 5)] = (fqs.clockWeekX[fenqu_id] - borderShiftX) % 8;

        // Offsets 58 to 61 depend on the type. The 动画, 炫彩字 and 图片 types send 0, the page count as
        // one entry, 0, and the animation speed plus 1. A 表盘时钟 area sends its centre X (less
        // borderShiftX) and Y as plain 16-bit values, not divided by 8. Other types send the page
        // count as 16 bits followed by two zeros.
        if (fqs.areaType[fenqu_id].indexOf("动画") >= 0 || fqs.areaType[fenqu_id].indexOf("炫彩字") >= 0 ||
                fqs.areaType[fenqu_id].indexOf("图片") >= 0) {
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 10)] = 0;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 11)] = clsJieMu.areaInfoPageCnt[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 12)] = 0;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 13)] = areaAnimationSpeed[fenqu_id] + 1;
        } else if (fqs.areaType[fenqu_id].indexOf("表盘时钟") >= 0) {
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 10)] = (fqs.areaDotX[fenqu_id] - borderShiftX) / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 11)] = (fqs.areaDotX[fenqu_id] - borderShiftX) % 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 12)] = fqs.areaDotY[fenqu_id] / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 13)] = fqs.areaDotY[fenqu_id] % 256;
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 10)] = clsJieMu.areaInfoPageCnt[fenqu_id] / 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 11)] = clsJieMu.areaInfoPageCnt[fenqu_id] % 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 12)] = 0;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 13)] = 0;
        }

        // 时针的大小
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 14)] = areaHourHandSize[fenqu_id];
        // 模拟指针的颜色
        // 秒指针的颜色
        if (areaSecondHandColor[fenqu_id].equals("红色")) {
            // Hand colour names map to 1 for 红色, 2 for 绿色 and 3 for anything else. The date and
            // week colours differ: there an unknown name gives 1.
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 19)] = 1;
        } else if (areaSecondHandColor[fenqu_id].equals("绿色")) {
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 19)] = 2;
        } else {
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 19)] = 3;
        }
        // Types containing 计时 use offsets 63 to 66 for the countdown day, hour, minute and second.
        // Other types put the hour colour, minute size, minute colour and second size there. The
        // hour size at 62 and the second colour at 67 are written for every type.
        if (fqs.areaType[fenqu_id].indexOf("计时") >= 0) {
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 15)] = daojishiDay[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 16)] = daojishiHour[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 17)] = daojishiMinute[fenqu_id];
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 18)] = daojishiSecond[fenqu_id];
        } else {
            // 时针的颜色
            if (areaHourHandColor[fenqu_id].equals("红色")) {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 15)] = 1;
            } else if (areaHourHandColor[fenqu_id].equals("绿色")) {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 15)] = 2;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 15)] = 3;
            }
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 16)] = areaMinuteHandSize[fenqu_id];
            // 分指针的颜色
            if (areaMinuteHandColor[fenqu_id].equals("红色")) {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 17)] = 1;
            } else if (areaMinuteHandColor[fenqu_id].equals("绿色")) {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 17)] = 2;
            } else {
                clsJieMu.jms.LED_Disp_DATA[iii + (48 + 17)] = 3;
            }
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 18)] = areaSecondHandSize[fenqu_id];
        }

        // 按屏幕颜色参数计算每行所占字节数
        int screenWidth8;
        // screenWidth8 is the number of bytes per screen row: width / 8 by default, 2 × width / 8
        // when screenParaColor is 1, and 3 × width / 8 when it equals ConstUtils.COLOR_SCREEN_2. A
        // 128-point screen gives 16, 32 or 48.
        if (C.screenParaColor == 1) {
            screenWidth8 = (clsJieMu.jms.screenWidthPx + clsJieMu.jms.screenWidthPx) / 8;
        } else if (C.screenParaColor == ConstUtils.COLOR_SCREEN_2) {
            screenWidth8 = (clsJieMu.jms.screenWidthPx + clsJieMu.jms.screenWidthPx + clsJieMu.jms.screenWidthPx) / 8;
        } else {
            screenWidth8 = clsJieMu.jms.screenWidthPx / 8;
        }

        // Start address: (Y + program border) rows of screenWidth8 bytes, plus (X + program
        // border) / 8. Bits 16 to 19 go to the upper nibble of offset 80, and the low 16 bits go
        // to offsets 68 and 69. Example: 0x23456 gives 0x20, 0x34 and 0x56.
        lssj = clsJieMu.jms.programAreaY[i - 1][fenqu_id] + fqs.programBorderPoints;
        lssj = lssj * screenWidth8;
        lssj = lssj + (areaAddX1 + fqs.programBorderPoints) / 8;

        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 32)] = (lssj / 65536 * 16) % 256;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 20)] = (lssj % 65536) / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 21)] = lssj % 256;

        // End address: the area's last row, Y + border + height - 1, times screenWidth8, plus
        // (width + X) / 8, minus 1. When the program border exceeds 1 point, 8 more points are
        // added to width + X first. Its bits 16 to 19 are added into the lower nibble of offset
        // 80, so offset 80 must already hold the start value. Example: X 0, Y 0, height 32, width
        // 128, no border and 16 bytes per row give 31 × 16 + 16 - 1 = 511, sent as 1 and 255.
        lssj = (clsJieMu.jms.programAreaY[i - 1][fenqu_id] + fqs.programBorderPoints + fqs.programAreaHeights[fenqu_id]);
        lssj = lssj - 1 ;
        lssj = screenWidth8 * lssj;
        if (fqs.programBorderPoints > 1) {
            lssj = lssj + (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + clsJieMu.jms.programAreaX[i - 1][fenqu_id] + 8) / 8;
        } else {
            lssj = lssj + (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + clsJieMu.jms.programAreaX[i - 1][fenqu_id]) / 8;
        }
        lssj = lssj - 1;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 32)] = clsJieMu.jms.LED_Disp_DATA[iii + (48 + 32)] + ((lssj / 65536) % 16);
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 22)] = (lssj % 65536) / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 23)] = lssj % 256;

        // Third address: the last row above the bottom area border, at column (X + program border)
        // / 8. Bits 16 to 19 go to the upper nibble of offset 81, and the low 16 bits go to
        // offsets 72 and 73.
        lssj = clsJieMu.jms.programAreaY[i - 1][fenqu_id] + fqs.programBorderPoints + fqs.programAreaHeights[fenqu_id] - clsJieMu.jms.areaBorderPoints[fenqu_id];
        lssj = screenWidth8 * (lssj -1);
        lssj = lssj + (clsJieMu.jms.programAreaX[i - 1][fenqu_id] + fqs.programBorderPoints) / 8;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 33)] = ((lssj / 65536) * 16) % 256;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 24)] = (lssj % 65536) / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 25)] = lssj % 256;

        // Fourth address: the first row below the top area border, at the same right-hand column
        // as the end address. It adds its bits 16 to 19 into the lower nibble of offset 81, which
        // must already hold the third address, and puts the rest at offsets 74 and 75.
        lssj = (clsJieMu.jms.programAreaY[i - 1][fenqu_id] + fqs.programBorderPoints + clsJieMu.jms.areaBorderPoints[fenqu_id]);
        lssj = screenWidth8 * lssj;
        if (fqs.programBorderPoints > 1) {
            lssj = lssj + (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + clsJieMu.jms.programAreaX[i - 1][fenqu_id] + 8) / 8;
        } else {
            lssj = lssj + (clsJieMu.jms.areaWidthPx[i - 1][fenqu_id] + clsJieMu.jms.programAreaX[i - 1][fenqu_id]) / 8;
        }
        lssj = lssj - 1;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 33)] = clsJieMu.jms.LED_Disp_DATA[iii + (48 + 33)] + ((lssj / 65536) % 16);
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 26)] = (lssj % 65536) / 256;
        clsJieMu.jms.LED_Disp_DATA[iii + (48 + 27)] = lssj % 256;

        // fenqu_jiemu_biankuang is the combined program and area border in points and drives the
        // left and right masks when the program border is not 1. All four correction values are
        // reset first, so a previous call leaves nothing behind for this area.
        int fenqu_jiemu_biankuang = fqs.programBorderPoints + clsJieMu.jms.areaBorderPoints[fenqu_id];
        leftBorderDataCorrect[fenqu_id] = 0;
        fqs.rightBorderDataCorrect[fenqu_id] = 0;
        fqs.leftBorderDataCorrectBC[fenqu_id] = 0;
        fqs.rightBorderDataCorrectBC[fenqu_id] = 0;
        // 一像素节目最前面不加边框
        if (fqs.programBorderPoints == 1) {
            leftBorderDataCorrect[fenqu_id] = 0;
            // With a 1-point program border, the left mask at offset 76 has the top
            // areaBorderPoints bits set: 2 points give 255 - (255 >> 2) = 192. An area border of
            // 0, or 8 and above, falls back to 127, sending 128, and leaves the BC value at 0.
            if (clsJieMu.jms.areaBorderPoints[fenqu_id] > 0 && clsJieMu.jms.areaBorderPoints[fenqu_id] < 8) {
                lssj = 255 >> clsJieMu.jms.areaBorderPoints[fenqu_id];
                lssj = lssj % 256;
                fqs.leftBorderDataCorrectBC[fenqu_id] = clsJieMu.jms.areaBorderPoints[fenqu_id];
            } else {
                lssj = 127;
            }
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 28)] = 255 - lssj;
            fqs.rightBorderDataCorrect[fenqu_id] = 0;
            // The right mask at offset 77 sets the low areaBorderPoints bits: 2 points give 255 -
            // ((255 << 2) % 256) = 3, and the fallback 254 sends 1.
            if (clsJieMu.jms.areaBorderPoints[fenqu_id] > 0 && clsJieMu.jms.areaBorderPoints[fenqu_id] < 8) {
                lssj = 255 << clsJieMu.jms.areaBorderPoints[fenqu_id];
                lssj = lssj % 256;
                fqs.rightBorderDataCorrectBC[fenqu_id] = clsJieMu.jms.areaBorderPoints[fenqu_id];
            } else {
                lssj = 254;
            }
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 29)] = 255 - lssj;
        } else {
            // 校正分区左右边框
            leftBorderDataCorrect[fenqu_id] = 0;
            fqs.rightBorderDataCorrect[fenqu_id] = 0;
            // Any other program border of 2 to 7 points sets both the left and right corrections
            // to 4; a 0-point or 8-plus border keeps them at 0.
            if ((fqs.programBorderPoints > 1) && (fqs.programBorderPoints < 8)) {
                leftBorderDataCorrect[fenqu_id] = 4;
                fqs.rightBorderDataCorrect[fenqu_id] = 4;
            }

            // Subtraction binds tighter than the shift, so this is 255 << (8 - b % 8), with b the
            // combined border. Example: b = 3 gives 8160 % 256 = 224 at offset 76 and 255 >> 5 = 7
            // at offset 77. Any multiple of 8, including 0, gives 0 for both masks and a BC value
            // of 0.
            lssj = 255 << 8 - (fenqu_jiemu_biankuang % 8);
            lssj = lssj % 256;
            if (fenqu_jiemu_biankuang == 8) {
                fqs.leftBorderDataCorrectBC[fenqu_id] = 0;
            } else {
                fqs.leftBorderDataCorrectBC[fenqu_id] = fenqu_jiemu_biankuang % 8;
            }
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 28)] = lssj;

            lssj = 255 >> 8 - (fenqu_jiemu_biankuang % 8);
            lssj = lssj % 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 29)] = lssj;
            if (fenqu_jiemu_biankuang == 8) {
                fqs.rightBorderDataCorrectBC[fenqu_id] = 0;
            } else {
                fqs.rightBorderDataCorrectBC[fenqu_id] = fenqu_jiemu_biankuang % 8;
            }
        }
        // 分区上下边框
        if (fqs.programBorderPoints == 4) {
            // Top mask at offset 78. With a 4-point program border it is 255 minus the top
            // areaBorderPoints bits moved down by 4: 2 points give 0xff << 6 = 16320, then % 256 =
            // 192, then >> 4 = 12, so 243. Otherwise it is 255 >> areaBorderPoints, e.g. 63 for 2
            // points.
            lssj = 0xff << (8 - clsJieMu.jms.areaBorderPoints[fenqu_id]);
            lssj = lssj % 256;
            lssj = lssj >> 4;
            lssj = lssj % 256;
            lssj = 255 - lssj;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 30)] = lssj;
        } else {
            lssj = 255 >> clsJieMu.jms.areaBorderPoints[fenqu_id];
            lssj = lssj % 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 30)] = lssj;
        }

        if (fqs.programBorderPoints == 4) {
            // Bottom mask at offset 79 mirrors the top one. With a 4-point program border, 2
            // points give 255 >> 6 = 3, then << 4 = 48, so 207. Otherwise it is (255 <<
            // areaBorderPoints) % 256, e.g. 252 for 2 points.
            lssj = 255 >> (8 - clsJieMu.jms.areaBorderPoints[fenqu_id]);
            lssj = lssj % 256;
            lssj = lssj << 4;
            lssj = lssj % 256;
            lssj = 255 - lssj;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 31)] = lssj;
        } else {
            lssj = 255 << clsJieMu.jms.areaBorderPoints[fenqu_id];
            lssj = lssj % 256;
            clsJieMu.jms.LED_Disp_DATA[iii + (48 + 31)] = lssj;
        }
    }
}
