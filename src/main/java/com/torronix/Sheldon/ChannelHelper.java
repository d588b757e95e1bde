/*
 * Maps the CHANNEL meta-data string to a ChannelType and exposes it as enum, string and ordinal.
 */
package com.torronix.Sheldon;

import android.content.Context;

public class ChannelHelper
{
    public enum ChannelType
    {
        AppStore,
        Default,
        Mi,
        Qihu,
        GooglePlay
    }

    static ChannelType channelType = ChannelType.Default;
    /**
     * Indexed by ChannelType ordinal, so its order must match the enum: "mi" at index 2 gives Mi,
     * and AppStore's string is empty.
     */
    static String[] ChannelStr = {
            "",
            "default",
            "mi",
            "qihu",
            "googleplay"
    };

    /**
     * A value that matches no entry leaves channelType as it was, which is Default unless it was
     * set earlier.
     */
    static void InitChannel(Context ctx)
    {
        String s = Utilities.getMetaString(ctx, "CHANNEL");
        for(int i = 0; i < ChannelStr.length; ++i)
        {
            if(s.equals(ChannelStr[i]))
            {
                channelType = ChannelType.values()[i];
            }
        }
    }

    public static ChannelType getChannelType()
    {
        return channelType;
    }

    public static String getChannelTypeString()
    {
        return ChannelStr[channelType.ordinal()];
    }

    public static int getChannelTypeInt()
    {
        return channelType.ordinal();
    }
}
