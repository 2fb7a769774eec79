/*
 * Plain data holder for one app entry: a display name, a link to the app and a link to its icon.
 * SplashLoader fills it through the setters while parsing JSON, and each field stays null until it
 * is set.
 */
package silent.hdcamera.com.SplashExit.model;

public class AppInfo
{
    private String applicationName;
    private String applicationLink;
    private String iconLink;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationLink() {
        return applicationLink;
    }

    public void setApplicationLink(String applicationLink) {
        this.applicationLink = applicationLink;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
