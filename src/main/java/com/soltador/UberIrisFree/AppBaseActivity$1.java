package com.soltador.UberIrisFree;

import com.soltador.ads.OnAdDismissed;

class AppBaseActivity$1 implements OnAdDismissed {
    final AppBaseActivity activity;

    AppBaseActivity$1(AppBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // Both ways an ad goes away reset the counter, so the next two calls are skipped again.
        activity.interstitialCounter = 0;
    }

    @Override
    public void removeAd() {
        activity.interstitialCounter = 0;
    }
}
