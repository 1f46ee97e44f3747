/*
 * Selects image channels by the option's optionsType. Type 2 picks channels by colour names, and
 * type 1 picks them by channel indices. Type 3 delegates to SelectChannelsOp.removeWaste, and type
 * 4 delegates to selectChannelsAccordingToColorSpace.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SelectChannelsOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.SelectChannelsOption;

public class SelectChannelsUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        SelectChannelsOption opt = (SelectChannelsOption) option;
        switch (opt.optionsType) {
            case 2:
                String names[] = opt.getColorNames();
                return new SelectChannelsOp(source, names);
            case 1:
            	int channels[] = opt.getChannels();
            	return new SelectChannelsOp(source, channels);
            case 3:
                return SelectChannelsOp.removeWaste(source);
            case 4:
                return SelectChannelsOp.selectChannelsAccordingToColorSpace(source);
        }
        // Any other optionsType ends here with an IllegalArgumentException whose message is built
        // from errorPrefix and the type.
        throw new IllegalArgumentException(errorPrefix + opt.optionsType);
    }

    private static final String errorPrefix = "".intern();
}
