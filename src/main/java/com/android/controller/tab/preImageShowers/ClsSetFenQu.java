/*
 * Package-private holder of three int counts, each starting at zero.
 */
package com.android.controller.tab.preImageShowers;

public class ClsSetFenQu {
    int programBorderPoints = 0;// 节目边框点数
    int areaBorderPoints = 0;// 空间边框点数
    int fqHeight = 0;// 每个分区的高度
}
