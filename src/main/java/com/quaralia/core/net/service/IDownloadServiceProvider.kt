package com.quaralia.core.net.service

import app.service.spi.Service2

/**
 * 文件下载服务提供者接口
 */
interface IDownloadServiceProvider : Service2 {
    
    /**
     * 判断是否有下载过
     */
    fun hasDownloadedFile(businessId: String, businessGuid: String): Boolean
    
    /**
     * 根据业务ID和文件GUID获取已下载的文件路径, 如果未下载过则返回null
     */
    fun getDownloadedPaths(businessId: String, businessGuid: String): Array<String>?
}
