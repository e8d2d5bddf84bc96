/*
 * Plain holders for sticker packs: each pack keeps a name, a thumbnail URL and its stickers, and
 * each sticker keeps one image URL.
 */
package ru.pelraro.mailapp;

import java.util.List;

/**
 * Sticker packs as the configuration gives them.
 */
public class StickerModel {

    public static class StickerPack {
        private final String name;
        private final String thumbnailUrl;
        private final List<Sticker> stickers;

        /**
         * name and thumbnailUrl may be null, because ConfigurationParser reads them with optString
         * and a null fallback; the stickers list is kept as passed.
         */
        public StickerPack(String name, String thumbnailUrl, List<Sticker> stickers) {
            this.name = name;
            this.thumbnailUrl = thumbnailUrl;
            this.stickers = stickers;
        }

        public String getName() {
            return name;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public List<Sticker> getStickers() {
            return stickers;
        }

        public static class Sticker {
            private final String imageUrl;

            public Sticker(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
