/*
 * Builds on CardNumberInput, which provides the delete button, the done key and the input policy,
 * and adds domain suggestions. After every edit the text is split at the first '@', and the
 * adapter is refilled with the name joined to each known domain that extends what was typed after
 * it. The domains come from a comma-separated string resource. Closing the drop-down calls the
 * optional dismiss listener.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.netease.mpay.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * E-mail input that offers "name@domain" for each known domain while the user types the name part.
 * The done key runs the next listener, and closing the suggestion list tells the dismiss listener.
 */
public class AutoCompleteEmailInput extends CardNumberInput implements EmailInputBase {

    public interface DismissListener {
        void onDismiss();
    }

    public AutoCompleteEmailInput(Activity activity, View view, final DismissListener dismissListener, View.OnClickListener nextListener, JSONObject inputPolicy) {
        super((EditText) view.findViewById(R.id.netease_mpay__urs_email), view.findViewById(R.id.netease_mpay__delete), nextListener, inputPolicy);
        // The cast requires the layout's e-mail field to be an AutoCompleteTextView.
        final AutoCompleteTextView input = (AutoCompleteTextView) editText;
        // split(",") keeps any spaces, so the resource entries need none if they are to match
        // typed text.
        final String[] domains = activity.getString(R.string.netease_mpay__email_domains).split(",");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.netease_mpay__auto_complete_email_domain, R.id.netease_mpay__input_auto_complete_domain, new ArrayList<String>());
        input.setAdapter(adapter);
        // A threshold of 1 lets the list open after a single character.
        input.setThreshold(1);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Example: "abc@q" gives name "abc" and typed domain "q", so only domains starting
                // with "q" are offered. Without '@' the typed domain is empty and every domain is
                // offered.
                int at = text.indexOf('@');
                String name = at < 0 ? text : text.substring(0, at);
                String typedDomain = at < 0 ? "" : text.substring(at + 1);
                ArrayList<String> suggestions = new ArrayList<String>();
                // An empty name, from an empty field or text that starts with '@', yields no
                // suggestions.
                if (name.length() > 0) {
                    for (String domain : domains) {
                        // A domain already typed in full is left out, so the list never offers
                        // exactly the text the field holds.
                        if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                            suggestions.add(name + "@" + domain);
                        }
                    }
                }
                // Clearing before adding replaces the whole list on each edit instead of letting
                // it grow.
                adapter.clear();
                adapter.addAll(suggestions);
            }
        });
        input.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss listener is optional.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }
}
