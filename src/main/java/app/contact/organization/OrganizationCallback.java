/*
 * Callback contract with a load-finished signal and a change notice that carries an organization
 * bean.
 */
package app.contact.organization;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;

/**
 * 组织架构的回调
 */
public interface OrganizationCallback {
    void onLoadFinished();

    /**
     * 当组织架构发生变化时
     *
     * @param bean 组织和人员列表
     */
    void onOrganizationChanged(OrganizationBean bean);
}
