/*
 * Holds the message and carriage counts as strings and parses each one to an int on read.
 */
package brarivio.future.cn.brarivio.home.domain;

/**
 * 消息相关
 *
 */
public class MessageData {

    private String message_num;
    private String carriage_num;

    public int getMessage_num() {
        int num = 0;
        try{
            // Null, empty or non-integer text such as "3.0" leaves the count at 0.
            num = Integer.valueOf(message_num);
        }catch (Exception e){}
        return num;
    }

    public void setMessage_num(String message_num) {
        this.message_num = message_num;
    }

    public int getCarriage_num() {
        int num = 0;
        try{
            num = Integer.valueOf(carriage_num);
        }catch (Exception e){}
        return num;
    }

    public void setCarriage_num(String carriage_num) {
        this.carriage_num = carriage_num;
    }
}
