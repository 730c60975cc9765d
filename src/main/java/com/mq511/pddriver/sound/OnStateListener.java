package com.mq511.pddriver.sound;

public interface OnStateListener {
    /**
     *
     * @param error -1:文件不存在 0:文件上传进度 1:结果
     * @param msg 消息
     */
    public void onState(int error , String msg);

}
