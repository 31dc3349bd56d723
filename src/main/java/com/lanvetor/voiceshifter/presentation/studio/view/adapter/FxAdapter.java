/*
 * Builds each row of the effects list by inflating the given layout for every position and filling
 * its image and name from the Effect at that index. It shows a lock image when the effect is not
 * free and the preferences helper reports no purchase, and it gives odd rows an alternate
 * background. The list handed to the constructor is kept and read directly by position.
 */
package com.lanvetor.voiceshifter.presentation.studio.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvetor.voiceshifter.R;
import com.lanvetor.voiceshifter.data.Effect;
import com.lanvetor.voiceshifter.ecosystems.PreferencesHelper;

import java.util.List;

public class FxAdapter extends ArrayAdapter<Effect> {
    private final LayoutInflater inflater;
    private final int layout;
    private final List<Effect> effects;

    public FxAdapter(@NonNull Context context, int resource, @NonNull List<Effect> objects) {
        super(context, resource, objects);
        this.effects = objects;
        this.layout = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is never reused, so every row starts from the plain layout and only the lock
        // image and odd-row background need to be set when they apply.
        View view = inflater.inflate(this.layout, parent, false);

        ImageView imageView = view.findViewById(R.id.imageFX);
        TextView nameView = view.findViewById(R.id.nameFX);
        ImageView isFreeView = view.findViewById(R.id.isFree);

        Effect effect = effects.get(position);

        imageView.setImageResource(effect.getImage());
        nameView.setText(effect.getName());

        // The lock is shown only when both checks fail: a free effect, or any effect after a
        // purchase, keeps the layout's default isFree image.
        if (!effect.isFree() && !(PreferencesHelper.Companion.getInstance(parent.getContext()).isPurchase()))
            isFreeView.setImageResource(R.drawable.fx_cell_lock);

        ConstraintLayout cellLayout = view.findViewById(R.id.linearLayoutFX);
        // Rows 1, 3, 5 and so on get the fx_cell background; even rows keep the layout's own
        // background.
        if (position % 2 != 0) cellLayout.setBackgroundResource(R.drawable.fx_cell);

        return view;
    }
}
