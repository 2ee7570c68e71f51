/*
 * Holds the fields of a verification form as strings with no logic; Serializable, so the whole
 * form can travel in an Intent extra or Bundle.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

import java.io.Serializable;

public class ModifyBossData implements Serializable {
    public String  linkname;
    public String  company_name;
    public String  id_num;
    public String  hand_img;
    public String  permit;


    public String  profession_mobile;

    public String  hand_imgFile;
    public String  permitFile;
}
