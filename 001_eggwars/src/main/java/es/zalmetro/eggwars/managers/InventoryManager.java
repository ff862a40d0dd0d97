/*
 * Holds the registered multi-inventory editors, found by name without regard to case; load must
 * run before any editor is added.
 */
package es.zalmetro.eggwars.managers;

import es.zalmetro.eggwars.objects.MultiInventoryEditor;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class InventoryManager implements Manager{
	private Set<MultiInventoryEditor> editors;
	@Override
	public void load() {
		editors = new HashSet<>();
	}
	public void addEditor(MultiInventoryEditor editor) {editors.add(editor);}
	public void removeEditor(MultiInventoryEditor editor) {editors.remove(editor);}
	public Set<MultiInventoryEditor> getEditors(){return new HashSet<>(editors);}
	/**
	 * Returns null rather than an empty Optional when no editor matches; with duplicate names any
	 * match may be returned.
	 */
	public MultiInventoryEditor getEditorByName(String name) {
		Optional<MultiInventoryEditor> editor = editors.stream().filter(e -> e.getName().equalsIgnoreCase(name)).findAny();
		return editor.isPresent()?editor.get():null;
	}
}
