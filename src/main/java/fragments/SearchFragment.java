/*
 * Edits an address or search text over the browser with suggestions under the field. Every text
 * change sends a suggestion request, and an answer is applied only if the field still holds the
 * text it was asked for. Picking a suggestion either goes at once or copies it into the field,
 * which asks for new suggestions. Going hides the keyboard, pops this screen and then hands the
 * text to the host, as an address or as a search. The suggestions list is shared with
 * SuggestionAdapter and changed only here.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivel.mini.R;
import com.evvivel.mini.VdstudioAppActivity.BrowserActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import adapters.SuggestionAdapter;
import api.ApiClient;
import api.ApiService;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The search screen over the browser's tab: a field holding the address or search text, with live
 * suggestions under it. Going on closes the screen; an address opens in the tab, anything else is
 * searched with the chosen engine.
 */
public class SearchFragment extends Fragment {
    private final String initialText;
    /**
     * The hosting activity supplies the context, the fragment manager and the loading and search
     * calls.
     */
    private final BrowserActivity host;
    /**
     * The adapter holds this same list, so clearing or filling it and notifying updates the view.
     */
    private final ArrayList<String> suggestions = new ArrayList<>();
    private EditText searchEdit;
    private SuggestionAdapter adapter;

    /** mode 0 is the browser's normal tabs, the only mode its callers use. */
    public SearchFragment(String initialText, int mode, BrowserActivity host) {
        // Only the text and host are kept; mode is not stored.
        this.initialText = initialText;
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchEdit = view.findViewById(R.id.search_edit);
        RecyclerView list = view.findViewById(R.id.search_suggestions);
        list.setLayoutManager(new LinearLayoutManager(host));
        adapter = new SuggestionAdapter(host, suggestions);
        adapter.setOnItemClickListener((position, v, action) -> {
            if (action == SuggestionAdapter.ACTION_OPEN) {
                go(suggestions.get(position));
            } else {
                searchEdit.setText(suggestions.get(position));
                searchEdit.setSelection(searchEdit.length());
            }
        });
        list.setAdapter(adapter);
        // Set before the watcher is added, so the initial text sends no suggestion request.
        searchEdit.setText(initialText);
        // Selected so the first keystroke replaces the whole text.
        searchEdit.selectAll();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so typing a trailing space asks for the same text again.
                loadSuggestions(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            String text = searchEdit.getText().toString().trim();
            // Returning false for an empty field leaves the key to its default handling.
            if (text.isEmpty()) {
                return false;
            }
            go(text);
            return true;
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        searchEdit.requestFocus();
        return view;
    }

    /** Fills the list with the suggestions for the text; an empty text clears it. */
    private void loadSuggestions(String text) {
        if (text.isEmpty()) {
            // An empty text sends no request and clears any list on screen.
            suggestions.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        ApiClient.getSuggestionClient().create(ApiService.class).getSuggestions(text).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer for a text the field no longer holds is dropped.
                if (searchEdit == null || !text.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                try {
                    // Each CompleteSuggestion element holds one suggestion child, so <suggestion
                    // data="rain radar"/> adds "rain radar".
                    NodeList nodes = parseXml(response.body().string()).getElementsByTagName("CompleteSuggestion");
                    // Cleared only once the XML has parsed, so a bad answer keeps the previous
                    // list.
                    suggestions.clear();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        suggestions.add(getTagValue("suggestion", (Element) nodes.item(i)));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /** Closes this screen and opens the address, or searches the text. */
    private void go(String text) {
        ((InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // The screen is popped before loading, so the tab is showing when the page starts.
        host.getSupportFragmentManager().popBackStack();
        // A text with a space is always a search; "example.com" matches WEB_URL and loads after
        // guessUrl adds a missing scheme.
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            host.loadUrlInBrowser(URLUtil.guessUrl(text));
        } else {
            host.tabDecorator.searchOrLoad(text);
        }
    }

    /** Parses an XML text into a document. */
    public static Document parseXml(String xml) throws ParserConfigurationException, IOException, SAXException {
        // A new factory and builder per call, with its default settings; the text is read through
        // a StringReader.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The value of the first tag of that name in the element: its data attribute, which is where
     * the suggestion service puts it, or else its text.
     */
    public static String getTagValue(String tag, Element element) {
        // The first matching descendant at any depth; with none, child is null and the next line
        // throws.
        Element child = (Element) element.getElementsByTagName(tag).item(0);
        return child.hasAttribute("data") ? child.getAttribute("data") : child.getTextContent();
    }
}
