/*
 * Creates view models for a ViewModelProvider from a map of class keys to providers. It tries the
 * exact class before any subtype and throws IllegalArgumentException when neither is found.
 */
package com.netease.plus.repository;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import java.util.Map;

public class MultiViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders;

    public MultiViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
        this.viewModelProviders = viewModelProviders;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Provider<? extends ViewModel> creator = viewModelProviders.get(modelClass);
        if (creator == null) {
            // Supertype fallback: for a request such as ViewModel.class, the first assignable key
            // in the map's iteration order wins.
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : viewModelProviders.entrySet()) {
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }
        if (creator == null) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }
        try {
            // The cast is unchecked; exceptions thrown by the provider are rethrown wrapped in a
            // RuntimeException.
            return (T) creator.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
