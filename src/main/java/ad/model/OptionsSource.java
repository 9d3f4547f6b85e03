package ad.model;

import java.util.List;

/**
 * Supplies the choices of the dislike dialog.
 */
public interface OptionsSource
{
    List createOptions();
}
