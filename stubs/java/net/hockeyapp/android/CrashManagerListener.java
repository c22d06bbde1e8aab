// Stand-in for HockeyApp SDK's CrashManagerListener: what a crash report says about the user.
package net.hockeyapp.android;

public abstract class CrashManagerListener {
    public boolean shouldAutoUploadCrashes() {
        return false;
    }

    public String getDescription() {
        return null;
    }

    public String getUserID() {
        return null;
    }

    public String getContact() {
        return null;
    }
}
