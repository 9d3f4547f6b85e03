// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public class KsFeedPage {
    public Fragment getFragment() { return new Fragment(); }
}
