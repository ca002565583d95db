// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's view of an open form: its controls, field values (this view is also its model),
 * and the forms and tips it was asked to show, kept in order.
 */
public class FormView {
    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();

    public FormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
    }

    public String getEntityId() {
        return entityId;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public Object getControl(String key) {
        return controls.get(key);
    }

    public void addControl(String key, Object control) {
        controls.put(key, control);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void showTipNotification(String message) {
        tips.add(message);
    }

    public List<String> getTips() {
        return tips;
    }
}
