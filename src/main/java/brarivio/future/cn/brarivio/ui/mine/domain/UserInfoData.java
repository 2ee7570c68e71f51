/*
 * Plain holder for profile fields: nickname, avatar_url, approve, carAuth and inviteTime, all
 * strings.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class UserInfoData {

    public String nickname;
    public String avatar_url;

    public String approve;

    public String carAuth;

    public String inviteTime;
}
