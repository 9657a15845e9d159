// Stand-in for the ad network's InterstitialAd class, which can't be had; no ad is shown.
package com.mivorio.dev86290.app252941;

final class InterstitialAd {
}
