/*
 * The three references are set once in the constructor and only read afterwards, so one instance
 * can be kept and handed out repeatedly; the EntityBean it holds is the caller's object, not a
 * copy.
 */
package com.quarador.android.loaddata;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * 登录请求信息：服务返回为空时，LoadDataManager用它重新登录以刷新cookie
 * （serviceUrl/serviceName/query，字段名取自bean）
 */
public class RequsetInfo {
	private String serviceUrl;
	private String serviceName;
	private EntityBean bean;

	public RequsetInfo(String serviceUrl, String serviceName, EntityBean bean) {
		this.serviceUrl = serviceUrl;
		this.serviceName = serviceName;
		this.bean = bean;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getServiceName() {
		return serviceName;
	}

	public EntityBean getBean() {
		return bean;
	}
}
