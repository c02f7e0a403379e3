package com.mitenia.location;

/**
 * BMapLocationRequestor calls exactly one of these for each non-null result.
 */
public interface LocationHandler {

    /**
     * 在定位成功之后的回调方法
     * @param locationPoint 定位到的点
     */
    void afterLocated(LocationPoint locationPoint);

    /**
     * 定位发生错误，定位失败都会回调这个接口
     * @param locError 问题编码
     * @param errMsg 错误信息
     */
    void locatingError(int locError, String errMsg);
}
