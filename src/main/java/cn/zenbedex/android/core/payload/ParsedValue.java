package cn.zenbedex.android.core.payload;

import java.io.Serializable;

/**
 * One metric of MetricConfig: its value, whether reading it worked, and the error text if not.
 */
public class ParsedValue implements Serializable {
    public Object value;
    public boolean ok;
    public String error;
}
