/*
 * Static logging facade for the ad code that prefixes each tag with "VastLogger/" and forwards to
 * the current ILogger. Nothing is forwarded until setLogEnabled is called. The built-in default
 * logger produces no output, so a real logger must be set with setDefaultLogger before messages
 * appear.
 */
package com.sylarix.lib;

public class VastLogger
{
    private static String TAG = "VastLogger";
    private static boolean logEnabled = false;

    interface ILogger
    {
        void i(String tag, String mess);

        void e(String tag, String mess);

        void e(String tag, String mess, Exception e);
    }

    ;

    private static ILogger logger = new ILogger()
    {
        @Override
        public void i(String tag, String mess)
        {
        }

        @Override
        public void e(String tag, String mess)
        {
        }

        @Override
        public void e(String tag, String mess, Exception e)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(mess).append(", exception: ").append(e.getMessage());
        }
    }
    ;

    /**
     * There is no counterpart to turn logging off again.
     */
    public static void setLogEnabled()
    {
        logEnabled = true;
    }

    /**
     * Passing null silences logging, because every method checks for a null logger.
     */
    public static void setDefaultLogger(ILogger logger_)
    {
        logger = logger_;
    }

    public static void i(String tag, String mess)
    {
        if (logEnabled && logger != null)
        {
            logger.i(TAG + "/" + tag, mess);
        }
    }

    public static void e(String tag, String mess)
    {
        if (logEnabled && logger != null)
        {
            logger.e(TAG + "/" + tag, mess);
        }
    }

    public static void e(String tag, String mess, Exception e)
    {
        if (logEnabled && logger != null)
        {
            logger.e(TAG + "/" + tag, mess, e);
        }
    }

}
