package com.cylavia.core.presenter;

/**
 * Marker type of every presenter that an MVP delegate creates in setPresenter().
 */
public interface IBasePresenter {
}
