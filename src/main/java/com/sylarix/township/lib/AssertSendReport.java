/*
 * Exposes screenshot, report and upload entry points whose bodies are empty, so every call returns
 * without doing anything; uploadAssert declares Exception but throws none.
 */
package com.sylarix.township.lib;

import com.sylarix.lib.SylarixActivity;

public class AssertSendReport
{
    public static void takeScreenshot(SylarixActivity mActivity)
    {
    }

    public static void createReport(SylarixActivity mActivity, String message, String description, boolean crash)
    {
    }

    public static void uploadAssert(String token, String asana_id, String project_id) throws Exception
    {
    }
}
