package com.soltador.UberIrisFree.crop;

import com.soltador.UberIrisFree.MainViewCallback;
import com.soltador.UberIrisFree.fragment.BaseFragment;
import com.soltador.UberIrisFree.model.CropType;

/**
 * The crop tool.
 */
public class CropFragment extends BaseFragment {
	private MainViewCallback listener;

	public void setListener(MainViewCallback listener) {
		this.listener = listener;
	}

	public void setCrop(CropType crop) {
	}
}
