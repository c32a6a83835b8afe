// Stand-in for ShareSDK OnekeyShare (not served): look of the share panel.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
