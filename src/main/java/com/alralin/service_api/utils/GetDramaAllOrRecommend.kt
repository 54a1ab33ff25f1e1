/*
 * Requests a page of dramas from the DPSdk factory, recommended or full per the stored
 * Is_Recommend flag, delivering results to the given callback.
 */
package com.alralin.service_api.utils

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory

class GetDramaAllOrRecommend() {
    private var isRecommend = 0
    
    fun getDrama(page: Int, limit: Int, callback: IDPWidgetFactory.DramaCallback){
        // Re-read every call, so flag changes apply to the next request.
        isRecommend = KVUtils.queryInt("Is_Recommend"
        )
        // Zero means recommended; any other value means all.
        if (isRecommend == 0){
            byRecommend(page = page, limit = limit, callback)
        }else{
            byAll(page = page, limit = limit, callback)
        }
    }
    
    private fun byRecommend(page: Int, limit: Int, callback: IDPWidgetFactory.DramaCallback){
        DPSdk.factory().requestAllDramaByRecommend(page, limit, callback)
    }
    private fun byAll(page: Int, limit: Int, callback: IDPWidgetFactory.DramaCallback){
        DPSdk.factory().requestAllDrama(page, limit, true, callback)
    }
    
}
