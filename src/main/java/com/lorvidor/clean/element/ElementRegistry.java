/*
 * Initializes ad preferences from the app context first, then hands each of four page names to a
 * class that builds pages for it.
 */
package com.lorvidor.clean.element;

import app.device.SdkInit;

import app.ads.AdPrefs;

public class ElementRegistry {
    public static void registerAll(){
        AdPrefs.init(SdkInit.appContext);

        ToolGridCard.show("clean_basicgridview");
        MemoryCard.show("clean_card");
        CleanToolsGridElement.register("clean_toolgridview");
        CleanCardsElement.register("clean_toollistview");
    }
}
