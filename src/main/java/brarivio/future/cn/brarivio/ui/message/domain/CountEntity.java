/*
 * Plain holder for two server-sent string flags, public and unvalidated.
 */
package brarivio.future.cn.brarivio.ui.message.domain;

public class CountEntity {

    public String message_num;//	消息0/1
    public String carriage_num;//	运输动态0/1

}
