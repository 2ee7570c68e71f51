package brarivio.future.cn.brarivio.network;

import java.util.Map;

/**
 * One request as BaseLoadData sends it: the Volley method, the address, the form parameters, and
 * how the "info" of the reply is parsed (returnClass, a list of it when isList).
 */
public class RequestParam {
    public int method;
    public String url;
    public Map<String, String> map;
    public Class returnClass;
    public boolean isList;
}
