/*
 * Keeps typed references to the views of the bzt_masking_out_activity layout so callers reach them
 * without repeated id lookups. Both inflate methods build the view tree and end in bind, and a
 * caller holding an already inflated tree can call bind directly. bind resolves five Group views
 * and twenty-one ImageView views by id and hands them to the constructor, whose final fields keep
 * them for the object's lifetime. If any id is absent, no instance is created and a
 * NullPointerException names the first missing resource.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Every field is final and set once, so each inflated tree needs its own instance; the object
 * holds no other state.
 */
public final class BztMaskingOutActivityBinding {
    /**
     * bind casts the passed view to this type only after all lookups succeed, so the layout's root
     * element must be a ConstraintLayout or bind throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references, so
     * callers can show or hide several images with one call.
     */
    @NonNull
    public final Group groupFunction;

    @NonNull
    public final Group groupMessage;

    @NonNull
    public final Group groupModule;

    @NonNull
    public final Group groupOtherCard;

    @NonNull
    public final Group groupPortal;

    @NonNull
    public final ImageView ivFunction;

    @NonNull
    public final ImageView ivFunctionArrowhead;

    @NonNull
    public final ImageView ivFunctionKnow;

    @NonNull
    public final ImageView ivFunctionNotice;

    @NonNull
    public final ImageView ivMaskOut;

    @NonNull
    public final ImageView ivMessage;

    @NonNull
    public final ImageView ivMessageArrowhead;

    @NonNull
    public final ImageView ivMessageKnow;

    @NonNull
    public final ImageView ivMessageNotice;

    @NonNull
    public final ImageView ivModule;

    @NonNull
    public final ImageView ivModuleArrowhead;

    @NonNull
    public final ImageView ivModuleKnow;

    @NonNull
    public final ImageView ivModuleNotice;

    @NonNull
    public final ImageView ivOtherCard;

    @NonNull
    public final ImageView ivOtherCardArrowhead;

    @NonNull
    public final ImageView ivOtherCardKnow;

    @NonNull
    public final ImageView ivOtherCardNotice;

    @NonNull
    public final ImageView ivPortalArrowhead;

    @NonNull
    public final ImageView ivPortalCut;

    @NonNull
    public final ImageView ivPortalKnow;

    @NonNull
    public final ImageView ivPortalNotice;

    public BztMaskingOutActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupFunction,
            @NonNull Group groupMessage, @NonNull Group groupModule, @NonNull Group groupOtherCard,
            @NonNull Group groupPortal, @NonNull ImageView ivFunction, @NonNull ImageView ivFunctionArrowhead,
            @NonNull ImageView ivFunctionKnow, @NonNull ImageView ivFunctionNotice, @NonNull ImageView ivMaskOut,
            @NonNull ImageView ivMessage, @NonNull ImageView ivMessageArrowhead, @NonNull ImageView ivMessageKnow,
            @NonNull ImageView ivMessageNotice, @NonNull ImageView ivModule, @NonNull ImageView ivModuleArrowhead,
            @NonNull ImageView ivModuleKnow, @NonNull ImageView ivModuleNotice, @NonNull ImageView ivOtherCard,
            @NonNull ImageView ivOtherCardArrowhead, @NonNull ImageView ivOtherCardKnow,
            @NonNull ImageView ivOtherCardNotice, @NonNull ImageView ivPortalArrowhead,
            @NonNull ImageView ivPortalCut, @NonNull ImageView ivPortalKnow, @NonNull ImageView ivPortalNotice) {
        this.rootView = rootView;
        this.groupFunction = groupFunction;
        this.groupMessage = groupMessage;
        this.groupModule = groupModule;
        this.groupOtherCard = groupOtherCard;
        this.groupPortal = groupPortal;
        this.ivFunction = ivFunction;
        this.ivFunctionArrowhead = ivFunctionArrowhead;
        this.ivFunctionKnow = ivFunctionKnow;
        this.ivFunctionNotice = ivFunctionNotice;
        this.ivMaskOut = ivMaskOut;
        this.ivMessage = ivMessage;
        this.ivMessageArrowhead = ivMessageArrowhead;
        this.ivMessageKnow = ivMessageKnow;
        this.ivMessageNotice = ivMessageNotice;
        this.ivModule = ivModule;
        this.ivModuleArrowhead = ivModuleArrowhead;
        this.ivModuleKnow = ivModuleKnow;
        this.ivModuleNotice = ivModuleNotice;
        this.ivOtherCard = ivOtherCard;
        this.ivOtherCardArrowhead = ivOtherCardArrowhead;
        this.ivOtherCardKnow = ivOtherCardKnow;
        this.ivOtherCardNotice = ivOtherCardNotice;
        this.ivPortalArrowhead = ivPortalArrowhead;
        this.ivPortalCut = ivPortalCut;
        this.ivPortalKnow = ivPortalKnow;
        this.ivPortalNotice = ivPortalNotice;
    }

    /**
     * Returns the stored root without any lookup, so repeated calls give the same object.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as passing a null parent and false: nothing is attached, and the root's XML layout
     * attributes have no container to build LayoutParams from.
     */
    @NonNull
    public static BztMaskingOutActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent serves two roles. It is the inflater's root, so the layout's root gets LayoutParams
     * suited to that container, and only when attachToParent is true it is the target of addView.
     * Passing true with a null parent throws NullPointerException there.
     */
    @NonNull
    public static BztMaskingOutActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false so the inflater returns the layout root instead of parent, which
        // is what bind needs.
        View root = inflater.inflate(R.layout.bzt_masking_out_activity, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind then throws for a missing id the tree
            // stays attached to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches the given view and all its descendants, so rootView may come from
     * inflate or from any tree whose root holds these ids.
     */
    @NonNull
    public static BztMaskingOutActivityBinding bind(@NonNull View rootView) {
        // Looks up every required view; the first missing id is reported.
        int id;
        // Each failed lookup breaks out of this labeled block to the error code below, with id
        // still holding the failing value; otherwise the block is left only through the return.
        // For example, if group_function and group_message are found but group_module is not, id
        // equals R.id.group_module at the break and the message names that resource.
        missingId: {
            // Lookups run in this fixed order, so when several ids are absent the exception names
            // whichever comes first, beginning with group_function.
            id = R.id.group_function;
            Group groupFunction = rootView.findViewById(id);
            if (groupFunction == null) {
                break missingId;
            }

            id = R.id.group_message;
            Group groupMessage = rootView.findViewById(id);
            if (groupMessage == null) {
                break missingId;
            }

            id = R.id.group_module;
            Group groupModule = rootView.findViewById(id);
            if (groupModule == null) {
                break missingId;
            }

            id = R.id.group_other_card;
            Group groupOtherCard = rootView.findViewById(id);
            if (groupOtherCard == null) {
                break missingId;
            }

            id = R.id.group_portal;
            Group groupPortal = rootView.findViewById(id);
            if (groupPortal == null) {
                break missingId;
            }

            // The found view is cast to the declared type at assignment, so an id that exists on a
            // different widget type fails with ClassCastException, not the missing-view error.
            id = R.id.iv_function;
            ImageView ivFunction = rootView.findViewById(id);
            if (ivFunction == null) {
                break missingId;
            }

            id = R.id.iv_function_arrowhead;
            ImageView ivFunctionArrowhead = rootView.findViewById(id);
            if (ivFunctionArrowhead == null) {
                break missingId;
            }

            id = R.id.iv_function_know;
            ImageView ivFunctionKnow = rootView.findViewById(id);
            if (ivFunctionKnow == null) {
                break missingId;
            }

            id = R.id.iv_function_notice;
            ImageView ivFunctionNotice = rootView.findViewById(id);
            if (ivFunctionNotice == null) {
                break missingId;
            }

            id = R.id.iv_mask_out;
            ImageView ivMaskOut = rootView.findViewById(id);
            if (ivMaskOut == null) {
                break missingId;
            }

            id = R.id.iv_message;
            ImageView ivMessage = rootView.findViewById(id);
            if (ivMessage == null) {
                break missingId;
            }

            id = R.id.iv_message_arrowhead;
            ImageView ivMessageArrowhead = rootView.findViewById(id);
            if (ivMessageArrowhead == null) {
                break missingId;
            }

            id = R.id.iv_message_know;
            ImageView ivMessageKnow = rootView.findViewById(id);
            if (ivMessageKnow == null) {
                break missingId;
            }

            id = R.id.iv_message_notice;
            ImageView ivMessageNotice = rootView.findViewById(id);
            if (ivMessageNotice == null) {
                break missingId;
            }

            id = R.id.iv_module;
            ImageView ivModule = rootView.findViewById(id);
            if (ivModule == null) {
                break missingId;
            }

            id = R.id.iv_module_arrowhead;
            ImageView ivModuleArrowhead = rootView.findViewById(id);
            if (ivModuleArrowhead == null) {
                break missingId;
            }

            id = R.id.iv_module_know;
            ImageView ivModuleKnow = rootView.findViewById(id);
            if (ivModuleKnow == null) {
                break missingId;
            }

            id = R.id.iv_module_notice;
            ImageView ivModuleNotice = rootView.findViewById(id);
            if (ivModuleNotice == null) {
                break missingId;
            }

            id = R.id.iv_other_card;
            ImageView ivOtherCard = rootView.findViewById(id);
            if (ivOtherCard == null) {
                break missingId;
            }

            id = R.id.iv_other_card_arrowhead;
            ImageView ivOtherCardArrowhead = rootView.findViewById(id);
            if (ivOtherCardArrowhead == null) {
                break missingId;
            }

            id = R.id.iv_other_card_know;
            ImageView ivOtherCardKnow = rootView.findViewById(id);
            if (ivOtherCardKnow == null) {
                break missingId;
            }

            id = R.id.iv_other_card_notice;
            ImageView ivOtherCardNotice = rootView.findViewById(id);
            if (ivOtherCardNotice == null) {
                break missingId;
            }

            id = R.id.iv_portal_arrowhead;
            ImageView ivPortalArrowhead = rootView.findViewById(id);
            if (ivPortalArrowhead == null) {
                break missingId;
            }

            id = R.id.iv_portal_cut;
            ImageView ivPortalCut = rootView.findViewById(id);
            if (ivPortalCut == null) {
                break missingId;
            }

            id = R.id.iv_portal_know;
            ImageView ivPortalKnow = rootView.findViewById(id);
            if (ivPortalKnow == null) {
                break missingId;
            }

            id = R.id.iv_portal_notice;
            ImageView ivPortalNotice = rootView.findViewById(id);
            if (ivPortalNotice == null) {
                break missingId;
            }

            // Reached only when all twenty-six lookups returned non-null; the root cast is the
            // last step that can fail.
            return new BztMaskingOutActivityBinding((ConstraintLayout) rootView, groupFunction, groupMessage,
                    groupModule, groupOtherCard, groupPortal, ivFunction, ivFunctionArrowhead, ivFunctionKnow,
                    ivFunctionNotice, ivMaskOut, ivMessage, ivMessageArrowhead, ivMessageKnow, ivMessageNotice,
                    ivModule, ivModuleArrowhead, ivModuleKnow, ivModuleNotice, ivOtherCard, ivOtherCardArrowhead,
                    ivOtherCardKnow, ivOtherCardNotice, ivPortalArrowhead, ivPortalCut, ivPortalKnow, ivPortalNotice);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // names the resource rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never hold a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
