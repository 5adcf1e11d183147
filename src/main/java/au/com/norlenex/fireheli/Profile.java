package au.com.norlenex.fireheli;

/**
 * A player profile as DbAdaptor stores it: its row id, name, chosen character and active flag.
 */
public class Profile {
    private int id;
    private String name;
    private int character;
    private boolean active;

    public Profile(int id, String name, int character, boolean active) {
        this.id = id;
        this.name = name;
        this.character = character;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCharacter() {
        return character;
    }

    public boolean isActive() {
        return active;
    }
}
