/*
 * Pairs an ability tree with an ordered profile of up to five aspects taken from the class's
 * aspect data. Every constructor builds its profile through AspectProfile, whose constructor
 * throws MissingApiDataException when no aspect data exists for the class. The profile is an inner
 * class, so each add or remove calls the owning tree's onModify. getShareContent appends the
 * chosen aspect ids to the parent's share string.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.abilitytree.aspect.Aspect;
import com.welraro.wynncraft.abilitytree.aspect.AspectDatabase;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AspectTree extends AbilityTree {
    /**
     * The reference is final, but its aspect list changes through add and remove, and the copy
     * constructor swaps in a new list.
     */
    protected final AspectProfile aspectProfile;

    protected AspectTree(CharacterType characterType) throws MissingApiDataException {
        super(characterType);
        this.aspectProfile = emptyAspects(characterType);
    }

    protected AspectTree(String id, CharacterType characterType) throws MissingApiDataException {
        super(id, characterType);
        this.aspectProfile = emptyAspects(characterType);
    }

    /**
     * Copies the tree part via super. Aspects are copied only when other is also an AspectTree;
     * otherwise the profile starts empty.
     */
    protected AspectTree(AbilityTree other) throws MissingApiDataException {
        super(other);
        if (other instanceof AspectTree tree) {
            this.aspectProfile = emptyAspects(characterType);
            // Replaced after emptyAspects so this copy gets its own list of the same Aspect
            // objects, and later edits to one tree's list do not touch the other's.
            this.aspectProfile.aspects = new ArrayList<>(tree.aspectProfile.aspects);
        }
        else {
            this.aspectProfile = emptyAspects(characterType);
        }
    }

    /**
     * Each name goes through AspectProfile's add rules, so unknown names, duplicates, a second
     * mythic or names past the fifth are dropped without error.
     */
    protected AspectTree(String id, CharacterType characterType, List<String> aspectNames) throws MissingApiDataException {
        super(id, characterType);
        this.aspectProfile = aspectsFromNames(characterType, aspectNames);
    }

    public AspectProfile getAspectProfile() {
        return aspectProfile;
    }

    public List<String> getAspectNames() {
        return aspectProfile.getAspectNames();
    }

    @Override
    protected String getShareContent() {
        // Appends "!" and the aspect ids joined by commas. For example, parent content "X" with
        // aspects of id 3 and then 7 gives "X!3,7", and an empty profile gives "X!".
        return super.getShareContent() + "!" +
                aspectProfile.getAspects().stream().map(aspect -> aspect.getId() + "").collect(Collectors.joining(","));
    }

    protected AspectProfile emptyAspects(CharacterType characterType) throws MissingApiDataException {
        return new AspectProfile(characterType);
    }

    /**
     * Ids pass the same add checks as names, so an id whose lookup returns null is skipped.
     */
    protected AspectProfile aspectsFromIds(CharacterType characterType, List<Integer> aspectIds) throws MissingApiDataException {
        AspectProfile profile = new AspectProfile(characterType);
        profile.populateFromId(aspectIds);
        return profile;
    }

    protected AspectProfile aspectsFromNames(CharacterType characterType, List<String> aspectNames) throws MissingApiDataException {
        AspectProfile profile = new AspectProfile(characterType);
        profile.populateFromNames(aspectNames);
        return profile;
    }

    /**
     * Holds the chosen aspects in order, and that order matters: InstructorBuilder places the
     * aspect at index i into its i-th socket. Because the class is non-static, a profile and any
     * clone of it stay tied to the tree that created them.
     */
    public class AspectProfile implements Cloneable {
        private final AspectDatabase data;
        private List<Aspect> aspects = new ArrayList<>();

        /**
         * Fails at construction so that every later lookup through data has something to query.
         */
        private AspectProfile(CharacterType characterType) throws MissingApiDataException {
            this.data = AspectDatabase.of(characterType);
            if (this.data == null) {
                throw new MissingApiDataException("Aspect API data is missing, class=" + characterType);
            }
        }

        public List<Aspect> getAspects() {
            // Returns a copy so that callers cannot get past add's limits. getAspectNames, by
            // contrast, returns an unmodifiable list from Stream.toList.
            return new ArrayList<>(aspects);
        }

        public List<String> getAspectNames() {
            return aspects.stream().map(Aspect::getName).toList();
        }

        public void populateFromId(List<Integer> aspectIds) {
            for (int id : aspectIds) {
                add(data.getFromId(id));
            }
        }

        public void populateFromNames(List<String> aspectNames) {
            for (String name : aspectNames) {
                add(data.get(name));
            }
        }

        public int size() {
            return aspects.size();
        }

        public boolean isEmpty() {
            return aspects.isEmpty();
        }

        /**
         * The limit of five matches the five socket slots in InstructorBuilder.ASPECT_SLOTS.
         */
        public boolean isFull() {
            return aspects.size() >= 5;
        }

        public boolean isAddable(Aspect aspect) {
            // Rejects the aspect when five are already chosen, when it is null, when it is already
            // in the list, or when it is mythic and a mythic is already chosen. For example, with
            // one mythic active a second mythic fails, but a non-mythic aspect passes while fewer
            // than five are chosen.
            return !isFull() && aspect != null && !isActive(aspect) && (!aspect.getRarity().equals(WynnRarity.MYTHIC) || !hasActiveMythic());
        }

        public void add(Aspect aspect) {
            // Rejected aspects are dropped silently, and onModify runs only after an aspect is
            // actually added.
            if (!isAddable(aspect)) return;
            aspects.add(aspect);
            AspectTree.this.onModify();
        }

        /**
         * Adds an aspect by name, ignoring names unknown to the aspect data.
         */
        public void add(String aspectName) {
            Aspect aspect = data.get(aspectName);
            if (aspect != null) {
                add(aspect);
            }
        }

        public boolean isRemovable(Aspect aspect) {
            return isActive(aspect);
        }

        public Aspect remove(int index) {
            // A bad index throws IndexOutOfBoundsException before onModify runs.
            Aspect aspect = aspects.remove(index);
            AspectTree.this.onModify();
            return aspect;
        }

        public void remove(Aspect aspect) {
            // onModify runs even when the aspect was not in the list.
            aspects.remove(aspect);
            AspectTree.this.onModify();
        }

        public boolean isActive(Aspect aspect) {
            // Membership uses Aspect's equals, which is also how duplicates are judged in
            // isAddable.
            return aspects.contains(aspect);
        }

        public boolean hasActiveMythic() {
            for (Aspect aspect : aspects) if (aspect.getRarity().equals(WynnRarity.MYTHIC)) return true;
            return false;
        }

        public boolean dataContains(String name) {
            return data.containsKey(name);
        }

        @Override
        public AspectProfile clone() {
            try {
                AspectProfile clone = (AspectProfile) super.clone();
                // super.clone shares the list, so a new list keeps the two profiles separate; data
                // and the enclosing tree stay shared.
                clone.aspects = new ArrayList<>(aspects);
                return clone;
            } catch (CloneNotSupportedException e) {
                // Unreachable because the class implements Cloneable.
                throw new AssertionError();
            }
        }
    }
}
