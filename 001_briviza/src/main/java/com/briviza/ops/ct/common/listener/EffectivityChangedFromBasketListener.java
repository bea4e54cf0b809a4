/*
 * Callback that receives an effectivity identifier through updateEffectivity.
 */
package com.briviza.ops.ct.common.listener;

public interface EffectivityChangedFromBasketListener {

    void updateEffectivity(String idEffectivity);
}
