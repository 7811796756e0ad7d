// Stand-in for the SM ad library's more-apps banner type (the ad service is not rebuilt here).
package com.sm.moreappsbanner;

public class MoreAppsBanner {
}
