/*
 * Holds one installable component's name with its licensed and selected flags, which the
 * components panel reads and updates in place. Equality compares all three fields while the hash
 * uses only the name, so equal components always hash alike.
 */
package com.torrovo.install;

final class NXJComponent {
    String componentName;
    boolean isLicensed;
    boolean isSelected;

    /**
     * Private and throwing, so every instance must be given a name through the public
     * constructors.
     */
    private NXJComponent() {
        throw new IllegalStateException();
    }

    public NXJComponent(String name) {
        this(name, false, false);
    }

    public NXJComponent(String name, boolean licensed, boolean selected) {
        componentName = name;
        isLicensed = licensed;
        isSelected = selected;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if ((object == null) || !(object instanceof NXJComponent)) {
            return false;
        }

        NXJComponent component = (NXJComponent) object;

        return component.componentName.equals(componentName) &&
            (component.isLicensed == isLicensed) &&
            (component.isSelected == isSelected);
    }

    public int hashCode() {
        return componentName.hashCode();
    }
}
