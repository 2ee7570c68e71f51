package brarivio.future.cn.brarivio.ui.message.domain;

public class NotifyData {
    public String id;//	通知id
    public String title;//	提现成功
    public String vice_title;//	您的提现的到账
    public String create_time;//	发布时间
    public String has_read;//	是否读0 未读 1 已读
}
