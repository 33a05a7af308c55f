/*
 * Holds one push message or server reply: pushid, content, custom_property and result.
 * NotificationManage fills it from JSON and reads result to decide whether a registration call
 * succeeded, and PushService reads content to build the notification text.
 */
package com.jalsalia.mobile.android.brandmap.push;

public class NotificationConfig
{
    private String pushid;
    private String content;
    private String custom_property;
    private String result;

    
    public String getResult()
    {
        return result;
    }

    
    public void setResult(String result)
    {
        this.result = result;
    }

    public void setPushid(String pushid)
    {
        this.pushid = pushid;
    }

    public String getPushid()
    {
        return pushid;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    public void setCustom_property(String custom_property)
    {
        this.custom_property = custom_property;
    }

    public String getCustom_property()
    {
        return custom_property;
    }


}
