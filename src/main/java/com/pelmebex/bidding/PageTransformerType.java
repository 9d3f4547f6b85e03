/*
 * Names the two page transformer styles a pager can choose between.
 */
package com.pelmebex.bidding;

public enum PageTransformerType {
    // 3D转换器
    TRANSFORMER_3D,
    // 透明度合scale转换器
    TRANSFORMER_ALPHA_SCALE,
    ;

}
